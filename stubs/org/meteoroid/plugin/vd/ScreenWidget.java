/*
 * Stand-in for the MIDP runtime's screen widget: the screenshot is a copy of the last frame of the
 * current canvas, none when no canvas is shown.
 */
package org.meteoroid.plugin.vd;

import android.graphics.Bitmap;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Display;
import com.a.a.ui.Displayable;

public class ScreenWidget {

    public Bitmap getScreenBitmap() {
        Displayable current = Display.getDisplay(null).getCurrent();
        if (!(current instanceof BaseCanvas)) {
            return null;
        }
        Bitmap frame = ((BaseCanvas) current).getFrame();
        synchronized (frame) {
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
