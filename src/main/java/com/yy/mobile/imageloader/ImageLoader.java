package com.yy.mobile.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Sets images on ImageViews. A view shows the result of the last call made on it: a URL load that
 * finishes after a newer call is dropped.
 */
public class ImageLoader {

    public static void loadImageResource(int resId, ImageView view, ImageConfig config) {
        // Clearing the tag makes any pending URL load for this view drop its result.
        view.setTag(null);
        view.setImageResource(resId);
    }

    /**
     * Shows defaultRes at once, then fetches url off the main thread and shows the bitmap if it
     * loads; on failure defaultRes stays.
     */
    public static void loadImage(final String url, final ImageView view, final ImageConfig config, int defaultRes) {
        view.setImageResource(defaultRes);
        // The tag records the latest URL. A finished load is applied only while the tag still
        // matches.
        view.setTag(url);
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // A null bitmap from decode becomes an error in fromCallable and goes to the error
                // consumer.
                return decode(fetch(url), config.maxSide);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // Drops stale results when the view has been given another image since this load
                // started. Two calls with the same URL both pass this check.
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed load is only logged, and the default image stays.
                MLog.info("ImageLoader", "load failed " + url + ": " + throwable);
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /** Returns null (an error for the caller's stream) when the bytes are no image. */
    private static Bitmap decode(byte[] data, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        // Doubles the sample until the longer side fits. When the bounds cannot be read, outWidth
        // and outHeight are -1, so the sample stays 1.
        while (maxSide > 0 && Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
