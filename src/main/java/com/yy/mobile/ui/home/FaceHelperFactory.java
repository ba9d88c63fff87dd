package com.yy.mobile.ui.home;

import android.widget.ImageView;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;

/**
 * Loads user faces (avatars).
 */
public class FaceHelperFactory {

    /**
     * FaceType has one value, and loadFace takes it without branching on it.
     */
    public enum FaceType {
        FriendFace
    }

    /**
     * Shows defaultRes, then the face at url. iconIndex picks a preset face only in hosts that
     * ship preset faces; here the url is always used.
     */
    public static void loadFace(String url, int iconIndex, FaceType type, ImageView view, ImageConfig config, int defaultRes) {
        // iconIndex and type are not read; the url, config and default resource go straight to
        // ImageLoader.
        ImageLoader.loadImage(url, view, config, defaultRes);
    }
}
