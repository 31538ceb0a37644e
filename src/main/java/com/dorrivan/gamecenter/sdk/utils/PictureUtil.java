/*
 * Saves a bitmap as a PNG image through MediaStore's content resolver, so it shows in the system
 * gallery.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class PictureUtil {

    /**
     * 保存图片到系统相册
     * <p>
     * The bitmap is written as a PNG through MediaStore, into Pictures/ from Android 10 on. Returns
     * the new image's content Uri, or null when MediaStore refuses the entry. A failed write removes
     * the half-made entry and throws.
     */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap) throws IOException {
        long now = System.currentTimeMillis();
        // The millisecond timestamp makes each save's name different.
        String fileName = "dyb_account_" + now + ".png";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // These MediaStore columns hold seconds, so the millisecond time is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        // RELATIVE_PATH exists only from Android 10 (Q); older versions skip it and MediaStore
        // uses its default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            // A null stream and a compress that returns false both count as a failed write.
            // Quality 100 has no effect for PNG, which is lossless.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("write image failed: " + uri);
            }
        } catch (IOException e) {
            // Removes the entry inserted above so no empty image is left in the gallery. The
            // exception is rethrown after finally closes the stream.
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return uri;
    }
}
