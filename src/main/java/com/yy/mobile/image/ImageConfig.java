package com.yy.mobile.image;

/**
 * How large a loaded image is decoded: its longer side is halved until it is at most maxSide
 * pixels (0 keeps the full size).
 */
public class ImageConfig {

    public final int maxSide;

    private ImageConfig(int maxSide) {
        this.maxSide = maxSide;
    }

    /** Small images such as avatars. */
    public static ImageConfig defaultImageConfig() {
        // With 300, an image whose longer side is 1200 px is decoded at sample 4, giving 300 px.
        return new ImageConfig(300);
    }

    /** Full resolution. */
    public static ImageConfig fullImageConfig() {
        return new ImageConfig(0);
    }
}
