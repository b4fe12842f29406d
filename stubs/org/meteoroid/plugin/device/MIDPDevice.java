/*
 * Stand-in for the MIDP runtime's device plug-in: the sprite transforms, and the renderer
 * BitmapGraphics, the com.a.a.ui.Graphics that really draws on an android.graphics.Canvas.
 */
package org.meteoroid.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.a.a.ui.Font;
import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

public class MIDPDevice {

    /** Adds the MIDP sprite transform (TRANS_NONE 0 ... TRANS_MIRROR_ROT90 7) to the matrix. */
    public void applyTransform(int transform, Matrix m) {
        if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
            m.postScale(-1, 1);
        }
        switch (transform) {
            case 1: case 3: m.postRotate(180); break;
            case 4: case 6: m.postRotate(270); break;
            case 5: case 7: m.postRotate(90); break;
            default: break;
        }
    }

    public static class BitmapGraphics extends Graphics {

        private final Bitmap bitmap;
        private final Canvas canvas;
        private final Paint paint = new Paint();
        private Font font = Font.getDefaultFont();
        private int clipX, clipY, clipW, clipH;

        public BitmapGraphics(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.canvas = new Canvas(bitmap);
            canvas.save();
            reset();
        }

        @Override
        public void reset() {
            translate(-getTranslateX(), -getTranslateY());
            setColor(0);
            font = Font.getDefaultFont();
            setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void setColor(int rgb) {
            super.setColor(rgb & 0xFFFFFF);
            paint.setColor(0xFF000000 | rgb);
        }

        @Override
        public void setFont(Font f) {
            font = f == null ? Font.getDefaultFont() : f;
        }

        @Override
        public Font getFont() {
            return font;
        }

        @Override
        public void setClip(int x, int y, int w, int h) {
            clipX = x; clipY = y; clipW = w; clipH = h;
            canvas.restore();
            canvas.save();
            canvas.clipRect(x + getTranslateX(), y + getTranslateY(), x + getTranslateX() + w, y + getTranslateY() + h);
        }

        @Override
        public int getClipX() { return clipX; }

        @Override
        public int getClipY() { return clipY; }

        @Override
        public int getClipWidth() { return clipW; }

        @Override
        public int getClipHeight() { return clipH; }

        @Override
        public void translate(int x, int y) {
            super.translate(x, y);
            clipX -= x;
            clipY -= y;
        }

        private int tx(int x) { return x + getTranslateX(); }

        private int ty(int y) { return y + getTranslateY(); }

        private static int alignX(int x, int w, int anchor) {
            return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
        }

        private static int alignY(int y, int h, int anchor) {
            return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
        }

        @Override
        public void fillRect(int x, int y, int w, int h) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(tx(x), ty(y), tx(x) + w, ty(y) + h, paint);
        }

        @Override
        public void drawRect(int x, int y, int w, int h) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(tx(x), ty(y), tx(x) + w, ty(y) + h, paint);
        }

        @Override
        public void drawLine(int x1, int y1, int x2, int y2) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(tx(x1), ty(y1), tx(x2), ty(y2), paint);
        }

        @Override
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(tx(x), ty(y), tx(x) + w, ty(y) + h), aw / 2f, ah / 2f, paint);
        }

        @Override
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(tx(x), ty(y), tx(x) + w, ty(y) + h), aw / 2f, ah / 2f, paint);
        }

        @Override
        public void fillArc(int x, int y, int w, int h, int start, int arc) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(new RectF(tx(x), ty(y), tx(x) + w, ty(y) + h), -start, -arc, true, paint);
        }

        @Override
        public void drawArc(int x, int y, int w, int h, int start, int arc, int anchor) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(tx(x), ty(y), tx(x) + w, ty(y) + h), -start, -arc, false, paint);
        }

        @Override
        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            Path path = new Path();
            path.moveTo(tx(x1), ty(y1));
            path.lineTo(tx(x2), ty(y2));
            path.lineTo(tx(x3), ty(y3));
            path.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }

        @Override
        public void drawString(String text, int x, int y, int anchor) {
            Paint p = font.getPaint();
            p.setColor(paint.getColor());
            int left = alignX(tx(x), font.stringWidth(text), anchor);
            int top = (anchor & BASELINE) != 0 ? ty(y) - font.getBaselinePosition()
                    : alignY(ty(y), font.getHeight(), anchor);
            canvas.drawText(text, left, top + font.getBaselinePosition(), p);
        }

        @Override
        public void drawImage(Image img, int x, int y, int anchor) {
            canvas.drawBitmap(img.bitmap, alignX(tx(x), img.getWidth(), anchor),
                    alignY(ty(y), img.getHeight(), anchor), null);
        }

        @Override
        public void drawImageRegion(Image img, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
            if (transform != 0) {
                drawImage(Image.createRegionImage(img, xs, ys, w, h, transform), xd, yd, anchor);
                return;
            }
            int left = alignX(tx(xd), w, anchor);
            int top = alignY(ty(yd), h, anchor);
            canvas.drawBitmap(img.bitmap, new Rect(xs, ys, xs + w, ys + h), new Rect(left, top, left + w, top + h), null);
        }

        @Override
        public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.setPixels(rgb, offset, scan, 0, 0, w, h);
            if (!alpha) {
                b.setHasAlpha(false);
            }
            canvas.drawBitmap(b, tx(x), ty(y), null);
        }
    }
}
