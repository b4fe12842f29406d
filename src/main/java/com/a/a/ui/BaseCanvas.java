package com.a.a.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.meteoroid.core.ActivityHost;
import org.meteoroid.plugin.device.MIDPDevice;

/**
 * The LCDUI Canvas: repaint() paints the 320x480 frame at once through onPaint, and the view shows
 * the last frame scaled to its size.
 */
public abstract class BaseCanvas extends Displayable {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 480;

    /**
     * One reused ARGB bitmap of 320x480; each paint draws over the previous frame.
     */
    private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final Graphics frameGraphics = new MIDPDevice.BitmapGraphics(frame);
    private View view;

    public abstract void onPaint(Graphics g);

    public void repaint() {
        // Locked on the frame so onDraw never shows a half-painted frame; onPaint runs on the
        // thread that calls repaint.
        synchronized (frame) {
            frameGraphics.reset();
            onPaint(frameGraphics);
        }
        if (view != null) {
            // postInvalidate may be called from any thread; before getView is first called, only
            // the bitmap is updated.
            view.postInvalidate();
        }
    }

    /** Paints run at once in repaint, so none is ever pending here. */
    public void serviceRepaints() {
    }

    /** A pointer lifted at (x, y) on the 320x480 frame; the game's canvas takes it. */
    public void pointerReleased(int x, int y) {
    }

    /** The last painted frame. */
    public Bitmap getFrame() {
        return frame;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new FrameView(ActivityHost.getActivity());
        }
        return view;
    }

    private class FrameView extends View {
        FrameView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only lifts are reported. View pixels are scaled to frame pixels: x 540 on a
                // 1080-wide view gives 540 * 320 / 1080 = 160.
                pointerReleased((int) (event.getX() * WIDTH / getWidth()), (int) (event.getY() * HEIGHT / getHeight()));
            }
            // Returning true for the down event is what makes the later ACTION_UP of the gesture
            // arrive.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            synchronized (frame) {
                // A null source rectangle scales the whole 320x480 bitmap to the view's size,
                // stretching it when the aspect ratio differs.
                canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }
    }
}
