/*
 * Stand-in for the MIDP runtime's MIDlet base class (the host program that runs MIDlets on
 * Android). The host Activity, org.meteoroid.core.MeteoroidActivity, drives its life cycle.
 */
package javax.microedition.midlet;

import com.game.lib.net.ConnectionNotFoundException;

public abstract class MIDlet {

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** Hands the URL to the Android system; false: the MIDlet need not exit first. */
    public boolean platformRequest(String url) throws ConnectionNotFoundException {
        try {
            // The runtime's classes are those of the MIDlet's own class loader (a test runner may
            // load this class from another one).
            Class.forName("org.meteoroid.core.ActivityHost", true, getClass().getClassLoader())
                    .getMethod("view", String.class).invoke(null, url);
        } catch (Exception e) {
            throw new ConnectionNotFoundException(url);
        }
        // Always false, though MIDP may answer true (exit first).
        return false;
    }
}
