/*
 * Stand-in for the MIDP runtime's application manager: the host Activity (the one that
 * org.meteoroid.core.l holds), toasts, the application's settings and icon.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class ApplicationManager {

    public static Activity getActivity() {
        return l.getActivity();
    }

    public static void showToast(final String text, final int duration) {
        l.getHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), text, duration).show();
            }
        });
    }

    /** The application's settings: the meta-data of its manifest. */
    public static Bundle getConfig() {
        try {
            return getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getIconId() {
        return getActivity().getApplicationInfo().icon;
    }
}
