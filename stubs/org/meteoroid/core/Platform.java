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
        return l.getActivity();
    }

    public static Handler getHandler() {
        return l.getHandler();
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) l.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
