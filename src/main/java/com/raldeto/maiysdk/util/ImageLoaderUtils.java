/*
 * Downloads a picture on a new thread for each call, decodes it, and sets it on the main thread,
 * either as it is or cut to a circle. Nothing is cached, so each call fetches the image again. A
 * failed or undecodable download leaves the view unchanged; displayCircle has already shown its
 * placeholder by then.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Shows images from the server; one that can't be fetched leaves the view as it was. */
public class ImageLoaderUtils {

    public static void displayCornersno(Context context, ImageView imageView, String url) {
        load(imageView, url, false);
    }

    /** The placeholder shows until the image, cut round, replaces it. */
    public static void displayCircle(Context context, ImageView imageView, String url, int placeholder) {
        // The placeholder is set at once, on the caller's thread, and stays if the download fails.
        imageView.setImageResource(placeholder);
        load(imageView, url, true);
    }

    public static void displaygif(Context context, ImageView imageView, int resId) {
        // Sets the resource directly; nothing is downloaded.
        imageView.setImageResource(resId);
    }

    private static void load(final ImageView imageView, final String url, final boolean circle) {
        // A null or empty url returns before any thread is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stream is closed by try-with-resources whether or not decoding succeeds.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for bytes that are not an image, and the view is
                    // then left as it was.
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be changed on the main thread, so the bitmap is handed over
                    // through the main-looper Handler.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (circle) {
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                                // A circular RoundedBitmapDrawable sets its corner radius to half
                                // the shorter side, cutting the picture to a circle.
                                drawable.setCircular(true);
                                imageView.setImageDrawable(drawable);
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A malformed URL is also an IOException, so it is logged here like a network
                    // error.
                    Log.w("ImageLoaderUtils", "can't load " + url, e);
                }
            }
        }).start();
    }
}
