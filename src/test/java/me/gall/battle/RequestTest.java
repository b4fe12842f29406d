/*
 * Drives the game's server requests against a local GameServer, with the real game thread running
 * in a Robolectric activity. setUp waits for the first tick, makes role 0 Ann (p1) at level 10,
 * turns loading on and sets up the ServerRequest pool again. await polls one type's
 * HttpRequestTask until it reports finished. The main test sends a run of request types and
 * startTask calls, then checks the exact sequence of paths and codes the server logged. The other
 * tests cover StreamPoller, the request pool, a send that cannot connect, replies with odd entries
 * and the version checker's intent.
 */
package me.gall.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.lib.net.Connector;
import com.game.server.GameServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    GameServer server;
    ActivityController<MeteoroidActivity> host;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        // Bob is registered so the requests that name p2 find him.
        server.putPlayer("p2", "{id:'p2',na:'Bob',yp:1,cl:1,lv:12,pw:30}");
        GameState.tick = 0;
        IMARPGAndroid.game = null;
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        for (int i = 0; i < 500 && GameState.tick == 0; i++) {
            Thread.sleep(10);
        }
        GameState.roles[0].ident = "p1";
        GameState.roles[0].name = "Ann";
        GameState.roles[0].stats[64] = 10;
        GameState.serverUrl = null;
        GameState.canLoad = true;
        // The request pool is set up again for each test, after loading is switched on.
        ServerRequest.initPool();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        IMARPGAndroid.game = null;
        server.stop();
    }

    /**
     * Up to 100 waits of 50 ms, about five seconds; the task is returned either way, so a timeout
     * shows up as an unfinished task in the caller's assert.
     */
    static HttpRequestTask await(int type) throws InterruptedException {
        for (int i = 0; i < 100 && !GameState.requestTasks[type].isFinished(); i++) {
            Thread.sleep(50);
        }
        return GameState.requestTasks[type];
    }

    @Test
    public void eachRequestReachesTheServerAndItsReplyLandsInTheTables() throws Exception {
        server.version = 7;
        GameState.currentChannel = new Channel("p2", "Bob", 12, 30, false);
        GameState.selectedCodes.append("p2");
        // The types are sent in this order; only some replies are checked here, and everything
        // that arrived is checked in order at the end.
        for (int type : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 14, 18, 19, 20, 21, 31}) {
            assertTrue(GameState.sendRequest(type));
            assertTrue("type " + type, await(type).isFinished());
            if (type == 1) {
                // The type 1 reply sets the game's URL from the server's address.
                assertEquals(Connector.serverAddress + "/rpg1.shtml", GameState.serverUrl);
                assertTrue(GameState.ready);
            } else if (type == 2) {
                assertEquals("Ann", GameState.type2Names[0]);
            } else if (type == 4) {
                assertEquals("p2", GameState.type4Ids[0]);
            } else if (type == 8) {
                assertEquals(7, GameState.serverVersion);
            } else if (type == 14) {
                assertEquals("Bob", GameState.type14Names[0]);
            } else if (type == 20) {
                assertEquals("p2", GameState.tableIds[0]);
            }
        }
        // The version is changed so it can be seen that task 29 has read it by the time startTask
        // returns.
        server.version = 8;
        GameState.startTask(29, null, true);
        assertEquals(8, GameState.serverVersion);
        // A system message (2000) uses up a horn (830150) and ends the scene's command record.
        GameState.pendingMsgId = 2000;
        GameState.pendingMsgText = "hello";
        Event scene = new Event();
        GameState.startTask(30, scene, true);
        assertEquals(-1, scene.message);
        assertEquals(-1, scene.record.status);
        // Task 33 sends the changed name, which the server stores under this device's id.
        GameState.roles[0].name = "Anna";
        GameState.startTask(33, null, true);
        assertEquals("Anna", server.players.get(GameState.deviceId).getString("na"));

        // Everything the server received, in arrival order, with paths and request codes mixed
        // together.
        assertEquals(Arrays.asList("/api/forward", "152", "101", "103", "160", "161", "151", "199",
                "/gameVersion.shtml", "108", "111", "112", "120", "125", "191", "104", "171", "104", "180",
                "181", "101"), server.received);
    }

    @Test
    public void aPollerDispatchesTheReplyItReads() throws Exception {
        StreamPoller poller = new StreamPoller();
        // The poller reads the stream on its own thread; the loop waits up to 100 × 20 ms for it
        // to stop, and then ver 5 must be in serverVersion.
        poller.start("version", new DataInputStream(new ByteArrayInputStream("{ver:5}".getBytes("UTF-8"))), 7);
        for (int i = 0; i < 100 && poller.isRunning(); i++) {
            Thread.sleep(20);
        }
        assertEquals(5, GameState.serverVersion);
    }

    @Test
    public void aRequestGoesBackToThePoolAsItself() {
        // With two requests out, resetting the first puts that very object back, and the next
        // obtain hands it out again.
        ServerRequest first = ServerRequest.obtain(29, null);
        ServerRequest.obtain(29, null);
        first.reset();
        assertSame(first, ServerRequest.obtain(29, null));
        // A request that fails because loading is off goes back as well.
        GameState.canLoad = false;
        for (int i = 0; i < 6; i++) {
            GameState.startTask(29, null, true);
        }
    }

    @Test
    public void aRequestThatCouldNotBeSentIsNotRead() {
        // An address without its scheme: no connection opens.
        GameState.serverUrl = "game-server.example/rpg1.shtml";
        // Run on the test thread; with no connection no reply is read, so the task stays
        // unfinished.
        HttpRequestTask task = new HttpRequestTask(2, 0);
        task.run();
        assertFalse(task.isFinished());
    }

    @Test
    public void aReplyWithOddEntriesIsReadWholeAndAnEncodedListHasNoEmptyEntry() {
        // The 1003 entry without a level is not kept, and every eq entry's id is read, so the
        // second id is 200002.
        GameState.eventMessages.removeAllElements();
        JsonParser.parseJsonDispatch("{s:[{eid:1003,con:'no level'},{eid:7,con:'ev'}],"
                + "a:[{id:'x',eq:[[200001,1,2],[200002,3,4]]}]}", 0);
        assertEquals(Arrays.asList("ev"), GameState.eventMessages);
        assertEquals(200002, GameState.eqIds[0][1]);
        // With equipIds of -1 and 5, the eq section encodes as an empty list rather than a list
        // with a blank entry.
        GameState.roles[0].equipIds = new int[] {-1, 5};
        assertTrue(JsonParser.encodeSectionPair("x", GameState.roles).contains("eq:{[]}"));
    }

    @Test
    public void theVersionCheckOpensTheAddressFromTheResource() {
        // Even with two empty arguments the checker starts a view intent; the address asserted
        // below comes from a resource, not from the arguments.
        new VersionChecker("", "").run();
        Intent view = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://version.example/update.shtml", view.getDataString());
    }
}
