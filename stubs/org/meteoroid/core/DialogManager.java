/*
 * Stand-in for the MIDP runtime's dialogs: a list of choices shown on the main thread.
 */
package org.meteoroid.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogManager {

    public static void showChoiceDialog(final String title, final Drawable icon, final String[] items,
            final DialogInterface.OnClickListener listener, final boolean cancelable) {
        l.getHandler().post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(l.getActivity()).setTitle(title).setIcon(icon)
                        .setItems(items, listener).setCancelable(cancelable).show();
            }
        });
    }
}
