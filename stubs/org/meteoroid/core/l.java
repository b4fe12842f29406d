/*
 * Stand-in for the MIDP runtime's activity holder (AppDir finds it by this name through
 * reflection). The host Activity registers itself here; ActivityHost and Platform read it.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class l {

    private static Activity activity;
    private static Handler handler;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
