/*
 * Stand-in for the MIDP runtime's activity access, as the LCDUI classes call it.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

public class ActivityHost {

    public static Activity getActivity() {
        return l.getActivity();
    }

    public static Handler getHandler() {
        return l.getHandler();
    }

    /** Hands the URL to the Android system (MIDlet.platformRequest). */
    public static void view(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        l.getActivity().startActivity(intent);
    }
}
