/*
 * Stand-in for the MIDP runtime's host Activity: it creates the MIDlet and drives startApp,
 * pauseApp and destroyApp from the Activity's life cycle. Display shows the current Displayable's
 * view in it. It tells the runtime's handlers of its life cycle (MessageDispatcher: 40961 resume,
 * 40960 pause, 40968 destroy).
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

public class MeteoroidActivity extends Activity {

    public static final String MIDLET_CLASS = "me.gall.battle.IMARPGAndroid";

    private MIDlet midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l.setActivity(this);
        com.port.midp.sys.Platform.current = new com.port.midp.sys.Platform(this);
        try {
            midlet = (MIDlet) Class.forName(MIDLET_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        midlet.startApp();
        MessageDispatcher.sendMessage(40961, null);
    }

    @Override
    protected void onPause() {
        midlet.pauseApp();
        MessageDispatcher.sendMessage(40960, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        midlet.destroyApp(true);
        MessageDispatcher.sendMessage(40968, null);
        super.onDestroy();
    }

    public MIDlet getMIDlet() {
        return midlet;
    }
}
