/*
 * Starts the game through its host Activity, waits for its first tick, then sends three tracker
 * events. It checks that they show up, together with a startup line tagged Error, in the single
 * xmj_ log file in the app's files directory.
 */
package me.gall.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsLandInTheGameLog() throws Exception {
        GameState.tick = 0;
        IMARPGAndroid.game = null;
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        // Polls for up to 500 x 10 ms until the game thread has ticked once.
        for (int i = 0; i < 500 && GameState.tick == 0; i++) {
            Thread.sleep(10);
        }
        // Level 25 and arena band 1 turn into the event names LevelUp_25 and
        // Battle_Arena_Money_10-19 checked below.
        GameState.roles[0].stats[64] = 25;
        GameState.arenaBand = 1;

        EventTracker.sendDailyCheckin(3);
        EventTracker.sendLevelUp();
        EventTracker.sendArenaMoney();
        // The host is torn down and the game reference cleared before the log is read.
        host.pause().stop().destroy();
        IMARPGAndroid.game = null;

        File[] logs = host.get().getFilesDir().listFiles((dir, name) -> name.startsWith("xmj_"));
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("[Error]xmj [1] 1.0"));
        assertTrue(text, text.contains("[Info]DailyCheckin [days] 3"));
        assertTrue(text, text.contains("[Info]Event LevelUp_25"));
        assertTrue(text, text.contains("[Info]Event Battle_Arena_Money_10-19"));
    }
}
