/*
 * Stand-in for the MIDP runtime's MIDlet base class (the host program that runs MIDlets on
 * Android). The host Activity, org.meteoroid.core.MeteoroidActivity, drives its life cycle.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;

import com.game.lib.net.ConnectionNotFoundException;

import org.meteoroid.core.l;

public abstract class MIDlet {

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** Hands the URL to the Android system; false: the MIDlet need not exit first. */
    public boolean platformRequest(String url) throws ConnectionNotFoundException {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            l.getActivity().startActivity(intent);
        } catch (RuntimeException e) {
            throw new ConnectionNotFoundException(url);
        }
        return false;
    }
}
