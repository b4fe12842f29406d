package com.a.a.ui;

import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.midlet.MIDlet;

import org.meteoroid.core.ActivityHost;

/**
 * The LCDUI Display: one per MIDlet; the current Displayable's view fills the host Activity.
 */
public class Display {

    private static Display display;

    private Displayable current;

    /**
     * The midlet argument is not used; every caller gets the same single Display.
     */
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
        // Setting the current screen again does nothing, so no hide and show pair is sent.
        if (next == current) {
            return;
        }
        final Displayable previous = current;
        // current changes at once, while the view swap happens later on the UI thread; getCurrent
        // can report next before it is shown.
        current = next;
        ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                if (previous != null && previous != next) {
                    previous.hideNotify();
                }
                // next must not be null, because its view becomes the Activity's content.
                ActivityHost.getActivity().setContentView(next.getView());
                next.showNotify();
            }
        });
    }

    /**
     * Makes a change to the views on the UI thread and returns once it is made, so that what the
     * caller reads next sees it.
     */
    static void runOnUiThread(Runnable change) {
        // Already on the UI thread: the change runs inline, because waiting on a task posted to
        // this thread would never end.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
            return;
        }
        // The change is posted to the UI handler, and this thread blocks until it has run.
        FutureTask<Void> task = new FutureTask<Void>(change, null);
        ActivityHost.getHandler().post(task);
        try {
            task.get();
        } catch (ExecutionException e) {
            // Rethrows the change's own Error or RuntimeException instead of the wrapper, so
            // callers see the original failure.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException e) {
            // An interrupt while waiting becomes unchecked; the posted change may still run
            // afterwards.
            throw new IllegalStateException(e);
        }
    }
}
