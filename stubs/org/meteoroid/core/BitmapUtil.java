/*
 * Stand-in for the MIDP runtime's bitmap helpers.
 */
package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

    /** Without processAlpha every pixel is made opaque. */
    public static Bitmap createRgbBitmap(int[] argb, int width, int height, boolean processAlpha) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = processAlpha ? argb[i] : argb[i] | 0xFF000000;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeStream(InputStream in) {
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    /** A mutable bitmap filled with one colour. */
    public static Bitmap createBitmap(int width, int height, boolean hasAlpha, int fillColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(hasAlpha);
        bitmap.eraseColor(fillColor);
        return bitmap;
    }
}
