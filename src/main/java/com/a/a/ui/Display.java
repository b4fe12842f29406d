package com.a.a.ui;

import javax.microedition.midlet.MIDlet;

import org.meteoroid.core.ActivityHost;

/**
 * The LCDUI Display: one per MIDlet; the current Displayable's view fills the host Activity.
 */
public class Display {

    private static Display display;

    private Displayable current;

    public static synchronized Display getDisplay(MIDlet midlet) {
        if (display == null) {
            display = new Display();
        }
        return display;
    }

    public Displayable getCurrent() {
        return current;
    }

    public void setCurrent(final Displayable next) {
        final Displayable previous = current;
        current = next;
        ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                if (previous != null && previous != next) {
                    previous.hideNotify();
                }
                ActivityHost.getActivity().setContentView(next.getView());
                next.showNotify();
            }
        });
    }
}
