/*
 * Exercises the friend features end to end against a local GameServer and a Robolectric-hosted
 * MeteoroidActivity whose game thread runs the real game code. setUp waits until the game thread
 * has ticked. It then overwrites the first role, so play can make the device pose as one player or
 * another. The first test follows one friendship through invite, load, refresh, accept, a second
 * refresh and delete, switching between p1 and p3 and checking both the client lists and the
 * server's friend sets. The other tests cover sends with nothing marked, the friend box rolls and
 * friend battles. In those, GameState.randomSource is replaced so the outcomes repeat.
 */
package me.gall.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.server.GameServer;
import com.mobile.compat.rms.RecordStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    /**
     * Local server the game talks to; p2 is registered on it in setUp so lookups of p2 find a
     * player with those stats.
     */
    GameServer server;
    ActivityController<MeteoroidActivity> host;
    /** This device's player; the tests play other players as well. */
    String p1;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped again in tearDown.
        server = GameServer.start(0);
        server.putPlayer("p2", "{id:'p2',na:'Bob',yp:1,cl:1,lv:5,pw:20,dx:10,sp:10,hp:50}");
        // The tick is zeroed and the game reference cleared before the activity is built, so the
        // wait below counts only the new game thread's ticks; tearDown clears the game reference
        // as well.
        GameState.tick = 0;
        IMARPGAndroid.game = null;
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        // The game thread loads the tables, roles and save before its loop counts.
        for (int i = 0; i < 500 && GameState.tick == 0; i++) {
            // At most 500 sleeps of 10 ms, about five seconds; if the tick never moves the loop
            // just ends and later asserts fail.
            Thread.sleep(10);
        }
        // The id the game gave this device becomes p1, and play then makes the device Ann at level
        // 10 under that id.
        p1 = GameState.deviceId;
        play(p1, "Ann", 10);
        GameState.serverUrl = null;
        GameState.ready = true;
        // The friend list is emptied so every test counts friends from zero.
        Channel.friends.removeAllElements();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        IMARPGAndroid.game = null;
        server.stop();
    }

    /**
     * The pass code becomes both the device id and the first role's ident, so requests go out as
     * that player; stats[64] carries the level.
     */
    static void play(String passCode, String name, int level) {
        GameState.deviceId = passCode;
        GameState.roles[0].ident = passCode;
        GameState.roles[0].name = name;
        GameState.roles[0].stats[64] = level;
    }

    /** The busy screen a friend action waits behind, showing; its scene gets the result. */
    static Event busy() {
        Event scene = new Event();
        GameState.busyScreen = new LoadingScreen2(0, scene);
        LoadingScreen2.state = LoadingScreen2.STATE_STARTED;
        return scene;
    }

    static Channel friend(int index) {
        return (Channel) Channel.friends.elementAt(index);
    }

    @Test
    public void aFriendListIsLoadedRefreshedSyncedAndPruned() throws Exception {
        // As Carl (p3), invite Ann; the only candidate is p1, marked so the invite includes her.
        play("p3", "Carl", 9);
        GameState.friendCandidates = new Channel[] {new Channel(p1, "Ann", 10, 0, false)};
        GameState.friendCandidates[0].marked = true;
        Event invite = busy();
        Channel.handleInviteResponse();
        assertEquals(5120, invite.message);

        // Back as Ann, loading friends lists p2 first and Carl second; in Channel, name holds the
        // player id and title the display name, as these asserts show.
        play(p1, "Ann", 10);
        busy();
        Channel.handleLoadFriends();
        assertEquals("p2", GameState.friendCandidates[0].name);
        assertEquals("Carl", GameState.friendCandidates[1].title);

        // A held record is put in the _SERVER store and loaded, so the refresh below also shows
        // serverRecords1 holding the Town record.
        RecordStore store = RecordStore.openRecordStore(GameState.storeName + "_SERVER", true);
        byte[] held = "{c:[{md:1,te:'Town',gp:5,tp:0,cc:'c1',ep:7}]}".getBytes("UTF-8");
        store.addRecord(held, 0, held.length);
        store.closeRecordStore();
        StateRecord.loadFromStore(false);
        busy();
        Channel.handleRefreshFriends();
        // After the refresh Carl's invite shows as a request, but he is not a friend yet.
        assertEquals("p3", GameState.friendRequests[0].name);
        assertEquals(0, Channel.friends.size());
        assertEquals("Town", GameState.serverRecords1[0].title);

        // Accepting the marked request through list sync makes Carl a friend in the client list
        // and on the server.
        GameState.friendRequests[0].marked = true;
        busy();
        Channel.handleListSync();
        assertEquals("p3", friend(0).name);
        assertTrue(server.friendsOf("p3").contains(p1));
        GameState.startTask(17, null, true);
        assertTrue(GameState.firstVisit);

        // A second refresh keeps exactly one friend and fills in Carl's display name and level 9
        // from the server.
        busy();
        Channel.handleRefreshFriends();
        assertEquals(1, Channel.friends.size());
        assertEquals("Carl", friend(0).title);
        assertEquals(9, friend(0).level);

        // Deleting the marked friend empties the client list and removes the friendship on the
        // server.
        friend(0).marked = true;
        Event prune = busy();
        Channel.handleDeleteMarked();
        assertEquals(5119, prune.message);
        assertEquals(0, Channel.friends.size());
        assertFalse(server.friendsOf("p3").contains(p1));
    }

    @Test
    public void aFriendActionWithNoneMarkedSendsAnEmptyList() throws Exception {
        // One candidate, no requests, and nothing marked in either.
        GameState.friendCandidates = new Channel[] {new Channel("p2", "Bob", 5, 20, false)};
        GameState.friendRequests = new Channel[0];
        busy();
        Channel.handleInviteResponse();
        busy();
        Channel.handleDeleteMarked();
        busy();
        Channel.handleListSync();
        // After the first received entry, the server logs the three actions' codes in call order,
        // so each action is sent even when its list is empty.
        assertEquals(Arrays.asList("121", "123", "122"), server.received.subList(1, 4));
    }

    @Test
    public void theFriendBoxGivesItsReward() throws Exception {
        // A one-element array lets the overriding nextInt read a value the loop below changes;
        // nextInt returns roll mod bound, so 2 stays 2 for any bound above 2.
        int[] roll = {2};
        GameState.randomSource = new Random() {
            public int nextInt(int bound) {
                return roll[0] % bound;
            }
        };
        int money = GameState.currencies[0];
        Channel box = new Channel("p2", "Bob", 12, 30, false);
        Event scene = new Event();
        box.challengeFriend(scene);
        // With roll 2 the box adds 3 to currency 0, sets its message in the scene and marks the
        // box opened.
        assertEquals(money + 3, GameState.currencies[0]);
        assertEquals(4982, scene.message);
        assertTrue(box.opened);
        assertTrue(log().contains("Event Open_FriednBox"));
        // The item rolls (89-98) give an item of the table each; 99 and above give the token.
        for (roll[0] = 89; roll[0] < 100; roll[0]++) {
            box.challengeFriend(scene);
            assertEquals(roll[0] == 99 ? 4983 : 5017, scene.message);
        }
    }

    @Test
    public void aFriendBattleRunsAndCountsTheWinOrLoss() throws Exception {
        GameState.randomSource = new Random(7);
        // Pairs of stat index and value set on Ann's role; together with the seeded Random(7) they
        // make each duel's result repeat from run to run.
        int[][] stats = {{71, 1}, {79, 1}, {6, 20}, {7, 10}, {8, 10}, {12, 100}, {13, 100}, {14, 100}, {26, 100}};
        for (int[] stat : stats) {
            GameState.roles[0].stats[stat[0]] = stat[1];
        }
        Channel bob = new Channel("p2", "Bob", 12, 30, false);
        GameState.currentChannel = bob;
        int won = 0;
        // Two duels against Bob; wins and losses are kept on the channel as decimal strings, and
        // after each duel their sum equals the duel count.
        for (int duel = 1; duel <= 2; duel++) {
            busy();
            bob.startFriendBattle();
            assertEquals(9, GameState.state);
            assertArrayEquals(new String[] {"Bob"}, GameState.battleTitles);
            // The battle's text: Bob's hero with the max HP of class 1 at level 5, power 20, hp 50.
            assertEquals("mh-p2", GameState.tableIds[1]);
            // The expected hm is 200 + 80 + 20 + 50 = 350, using the server's p2 values pw 20 and
            // hp 50 and the term 10 * 20 / 10 = 20.
            assertEquals(200 + 20 * 4 + 10 * 20 / 10 + 50, GameState.tableValues[1][Arrays.asList(GameState.unitKeys).indexOf("hm")]);
            won += GameState.battleWon ? 1 : 0;
            assertEquals(String.valueOf(won), bob.wins);
            assertEquals(String.valueOf(duel - won), bob.losses);
        }
        assertTrue(bob.battled);
        assertTrue(log().contains("Event Battle_FriendPK"));

        // A channel for an id the server does not hold: the scene gets the handler's message, and
        // wins and losses both stay "0".
        GameState.currentChannel = new Channel("zed", "Zed", 1, 0, false);
        Event unknown = busy();
        GameState.currentChannel.startFriendBattle();
        assertEquals(5468, unknown.message);
        assertEquals("00", GameState.currentChannel.wins + GameState.currentChannel.losses);
    }

    /**
     * The logger is closed before its file is read. The file read is the first one in the app's
     * files directory whose name starts with xmj_.
     */
    String log() throws Exception {
        app.core.Logger.close();
        File[] logs = host.get().getFilesDir().listFiles((dir, name) -> name.startsWith("xmj_"));
        return new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
    }
}
