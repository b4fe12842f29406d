/*
 * Wraps an Android Bitmap and caches its width and height at construction. Static factories build
 * an image from a region of another image, an ARGB array, a resource, a stream, a byte range, a
 * copy, or a blank white bitmap. Images from createMutableImage are mutable and all others are
 * immutable. Only mutable images hand out a Graphics, which is created once over the bitmap and
 * reset on each request.
 */
package com.a.a.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import org.meteoroid.core.BitmapUtil;
import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class Image {

    /**
     * Every createRegionImage call shares this matrix and resets it before use.
     */
    private static final Matrix matrix = new Matrix();
    private Graphics graphics;

    public boolean mutable;
    public int width, height;
    public Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this(bitmap, false);
    }

    private Image(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        // With a null bitmap, width and height stay 0.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        this.mutable = mutable;
    }

    private static final String CLASS_NAME = "CreateImage";

    public static Image createRegionImage(Image image, int x, int y, int width, int height, int transform) {
        Log.d(CLASS_NAME, "From a clip of another Image.");
        if (image == null) throw new NullPointerException();
        matrix.reset();
        // The translation is set first, then the device's applyTransform adjusts the matrix for
        // transform, and the region is cut with filtering enabled.
        matrix.setTranslate(x, y);
        ((MIDPDevice) DeviceManager.device).applyTransform(transform, matrix);
        Bitmap bitmap = Bitmap.createBitmap(image.bitmap, x, y, width, height, matrix, true);
        if (bitmap == null) {
            throw new IllegalArgumentException("Area out of Image");
        }
        return new Image(bitmap);
    }

    public static Image createRgbImage(final int[] rgb, int width, int height, boolean processAlpha) {
        Log.d(CLASS_NAME, "From rgb array:" + rgb.length);
        Bitmap bitmap = BitmapUtil.createRgbBitmap(rgb, width, height, processAlpha);
        if (bitmap == null) throw new IllegalArgumentException();
        return new Image(bitmap);
    }

    public static Image createImage(String resName) throws IOException {
        Log.d(CLASS_NAME, resName);
        InputStream inStream = MIDPHelper.b(Image.class, resName);
        return createImageFromStream(inStream);
    }

    public static Image createImageFromStream(InputStream inStream) throws IOException {
        Log.d(CLASS_NAME, "From stream.");
        Bitmap bitmap = BitmapUtil.decodeStream(inStream);
        // A stream that does not decode to a bitmap is reported as an IOException.
        if (bitmap == null) throw new IOException();
        return new Image(bitmap);
    }

    public static Image createImageFromBytes(final byte[] bytes, int offset, int length) {
        Log.d(CLASS_NAME, "With byte array:" + bytes.length + " offset:" + offset + " length:" + length);
        return new Image(BitmapUtil.decodeByteArray(bytes, offset, length));
    }

    public static Image createCopy(Image image) {
        Log.d(CLASS_NAME, "Clone another Image.");
        return new Image(Bitmap.createBitmap(image.bitmap));
    }

    public static Image createMutableImage(int width, int height) {
        Log.d(CLASS_NAME, "width:" + width + " height:" + height);
        // This fills a blank bitmap with white; the true flag makes it the only factory here that
        // yields a mutable image.
        return new Image(BitmapUtil.createBitmap(width, height, false, Color.WHITE), true);
    }

    public void getRGB(final int[] argbData, int offset, int stride, int x, int y, int width, int height) {
        // a stride shorter than the width is widened to the width, keeping its sign
        final int scanlength = (Math.abs(stride) < width) ? ((stride > 0) ? width : -width) : stride;
        bitmap.getPixels(argbData, offset, scanlength, x, y, width, height);
    }

    public Graphics getGraphics() {
        if (!mutable)
            throw new IllegalStateException("Image is immutable");
        else if (graphics == null) {
            graphics = new MIDPDevice.BitmapGraphics(bitmap);
            Log.d(this.getClass().getName(), "Create a MutableImage Graphics." + getWidth() + " " + getHeight());
        }
        // The cached Graphics is reset every time it is handed out.
        graphics.reset();
        return graphics;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isMutable() {
        return this.mutable;
    }

}
