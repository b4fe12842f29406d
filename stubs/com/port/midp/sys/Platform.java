/*
 * Stand-in for the MIDP runtime's platform object that the MIDlet tears down on destroy.
 */
package com.port.midp.sys;

import android.app.Activity;

public class Platform {

    public static Platform current;

    private final Activity activity;

    public Platform(Activity activity) {
        this.activity = activity;
    }

    /** Ends the host Activity unless it is already finishing. */
    public void destroy() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
