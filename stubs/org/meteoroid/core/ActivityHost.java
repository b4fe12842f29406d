/*
 * Stand-in for the MIDP runtime's activity access, as the LCDUI classes call it.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Handler;

public class ActivityHost {

    public static Activity getActivity() {
        return l.getActivity();
    }

    public static Handler getHandler() {
        return l.getHandler();
    }
}
