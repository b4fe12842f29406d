/*
 * Stand-in for the MIDP runtime's platform access, as the LCDUI text classes call it.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public class Platform {

    public static Activity getActivity() {
        return ActivityHolder.getActivity();
    }

    public static Handler getHandler() {
        return ActivityHolder.getHandler();
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) ActivityHolder.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
