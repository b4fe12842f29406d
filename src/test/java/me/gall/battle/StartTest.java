/*
 * Drives the game host activity through setup, pause, resume and destroy under Robolectric and
 * checks the game it creates. After setup the game must exist, be the display's current screen, be
 * started and have written exactly one xmj_*.log file in the files dir. Its tick must then advance
 * while the test only sleeps, the same game must survive a pause and resume, and ticking must stop
 * once the host is destroyed.
 */
package me.gall.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.a.ui.Display;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void hostStartsPausesResumesAndDestroysTheGame() throws Exception {
        // Cleared first so the non-null check below can only pass if this setup created the game.
        IMARPGAndroid.game = null;
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GameState game = IMARPGAndroid.game;
        assertNotNull(game);
        assertSame(game, Display.getDisplay(null).getCurrent());
        assertTrue(GameState.started);
        File[] logs = host.get().getFilesDir().listFiles((dir, name) -> name.startsWith("xmj_") && name.endsWith(".log"));
        assertEquals(1, logs.length);

        long before = GameState.tick;
        // Polls at most 100 times at 50 ms, about 5 s, until tick exceeds before + 1, that is, has
        // moved at least two steps; the assertion after the loop fails if it never does.
        for (int i = 0; i < 100 && GameState.tick <= before + 1; i++) {
            Thread.sleep(50);
        }
        assertTrue(GameState.tick > before + 1);

        host.pause();
        host.resume();
        assertSame(game, IMARPGAndroid.game);
        Thread.sleep(200);
        assertFalse(GameState.paused);

        host.pause().stop().destroy();
        Thread.sleep(200);
        // Two reads 200 ms apart must be equal, so the tick has stopped; the sleep before them
        // gives the game thread time to see the stop.
        long stopped = GameState.tick;
        Thread.sleep(200);
        assertEquals(stopped, GameState.tick);
        assertTrue(host.get().isFinishing());
    }
}
