/*
 * Drives the account services end to end under Robolectric. Before each test, connect starts the
 * host Activity, resets the static game and account state, and casts ServerConnection.api to SGP
 * so that tests can seed players, scores, mails and check-in boxes on it directly. Each test then
 * calls a public entry point, such as bind, login, backup, ranking, announcement, check-in or
 * mail. That call hands its work to GameState.taskSpinner, so the test waits in awaitTask until
 * the spinner is idle. It then checks the Screen fields the task wrote and what the service now
 * holds.
 */
package me.gall.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.client.account.AccountService;
import com.game.client.account.AnnouncementHelper;
import com.game.client.account.CheckinManager;
import com.game.client.account.LeaderboardData;
import com.game.client.account.MailManager;
import com.game.client.account.PlayerData;
import com.game.client.account.ServerConnection;
import com.game.lib.net.Connector;
import com.game.savedata.CacheDatabase;
import com.mobile.compat.rms.RecordStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import me.gall.sgp.sdk.entity.app.Announcement;
import me.gall.sgp.sdk.entity.app.CheckinBox;
import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.impl.SGP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The account services, each started from its public call and run by the game's task spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    /**
     * The running host Activity, torn down in stop after every test.
     */
    private ActivityController<MeteoroidActivity> host;
    /**
     * The API object ServerConnection built for this test, used both to seed server data and to
     * read results back.
     */
    private SGP service;
    /**
     * Collects what the tasks report: message codes, cmdAction, list sizes, page and selection
     * indexes, and nextState.
     */
    private Screen screen;

    @Before
    public void connect() throws Exception {
        // APIBridge holds its SGP instance in a static field, which outlives the test object, so
        // it is cleared by reflection before the API is set up again.
        Field cached = APIBridge.class.getDeclaredField("sgp");
        cached.setAccessible(true);
        cached.set(null, null);
        // The static game reference is cleared before the host Activity is built.
        IMARPGAndroid.game = null;
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        // Runs the work posted to the main looper during Activity setup.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 250 x 20 ms for GameState.tick to move on by two, taking that as a sign that
        // the game thread is running; on timeout the loop just stops, without failing.
        long tick = GameState.tick;
        for (int i = 0; i < 250 && GameState.tick < tick + 2; i++) {
            Thread.sleep(20);
        }
        // One role named hero; stats[64] is the value the sync test later sees as the server
        // player's level (12 here, 13 after its change).
        GameState.roles = new Role[] {new Role()};
        GameState.roles[0].name = "hero";
        GameState.roles[0].stats[64] = 12;
        GameState.roles[0].stats[71] = 2;
        // Fresh arrays, so check-in and mail rewards count from zero: a reward of 10 leaves
        // currencies[0] at exactly 10.
        GameState.statTable = new int[8][3];
        GameState.currencies = new int[2];
        // These caches are static, so without this reset one test's player, scores or announcement
        // would still be there in the next.
        PlayerData.player = null;
        LeaderboardData.scores = null;
        AnnouncementHelper.announcement = null;
        // The cast below needs ServerConnection.api to be set, which these two calls do first.
        ServerConnection.initApi();
        ServerConnection.reconnect();
        service = (SGP) ServerConnection.api;
        screen = new Screen();
    }

    @After
    public void stop() {
        host.pause().stop().destroy();
    }

    /** Waits until the task that the spinner started has finished. */
    private static void awaitTask() throws InterruptedException {
        // Polls every 20 ms for at most 250 rounds; the assertion turns a task that never ends
        // into a failure instead of a silent pass.
        for (int i = 0; i < 250 && GameState.taskSpinner.isActive(); i++) {
            Thread.sleep(20);
        }
        assertFalse(GameState.taskSpinner.isActive());
    }

    @Test
    public void serverIsFoundByRegionAndANotReadyOneGives5108() throws Exception {
        // The device id begins with the platform device's id, and the server URL is the connector
        // address plus a fixed page.
        assertTrue(GameState.deviceId.startsWith("" + APIBridge.getDevice().getDeviceId()));
        assertEquals(Connector.serverAddress + "/rpg1.shtml", GameState.serverUrl);
        assertTrue(ServerConnection.isServerReady());

        // Once the service is destroyed, checkServerReady returns false and puts message 5108 on
        // the screen.
        service.destroy();
        assertFalse(ServerConnection.checkServerReady(screen));
        assertEquals(5108, screen.message);
    }

    @Test
    public void guestBindsAnAccountAndLogsInWithItAgain() throws Exception {
        // loadPlayer fills PlayerData.player; the login later has to bring back this same id.
        PlayerData.loadPlayer();
        String playerId = PlayerData.player.getId();
        // Both bind and login are judged by cmdAction reaching -1 once their task ends.
        AccountService.bindAccount(screen, new StringBuffer("hero"), new StringBuffer("secret"));
        awaitTask();
        assertEquals(-1, screen.cmdAction);

        // The login runs after service.destroy() and must still return the bound player, with the
        // device id as its custom id.
        service.destroy();
        // Reset, so that the -1 below can only come from the login task.
        screen.cmdAction = 0;
        AccountService.login(screen, new StringBuffer("hero"), new StringBuffer("secret"));
        awaitTask();
        assertEquals(-1, screen.cmdAction);
        assertEquals(playerId, GameState.playerData.getId());
        assertEquals(GameState.deviceId, GameState.playerData.getCustomId());
    }

    @Test
    public void playerIsCreatedSyncedBackedUpAndRestored() throws Exception {
        PlayerData.loadPlayer();
        // The server player takes the first role's name, and its type is "1".
        assertEquals("hero", service.getAllPlayers()[0].getName());
        assertEquals("1", service.getAllPlayers()[0].getType());

        GameState.roles[0].stats[64] = 13;
        // startSync runs in the background, so the loop polls the service for up to 100 x 20 ms
        // until the level shows 13.
        PlayerData.startSync();
        for (int i = 0; i < 100 && service.getAllPlayers()[0].getLevel().intValue() != 13; i++) {
            Thread.sleep(20);
        }
        assertEquals(13, service.getAllPlayers()[0].getLevel().intValue());

        // the slot's store holds every byte value, and the backup text gives each back
        byte[] bytes = new byte[256];
        for (int i = 0; i < 256; i++) {
            bytes[i] = (byte) i;
        }
        // Record 1 of the store named by GameState.platformKey gets all 256 byte values.
        RecordStore store = RecordStore.openRecordStore(GameState.platformKey, true);
        store.setRecord(1, bytes, 0, 256);
        store.closeRecordStore();
        // backupSave reports to GameState.backupScreen and works on PlayerData.player, so both are
        // set first; the player is taken from the service so that it carries level 13.
        GameState.backupScreen = screen;
        PlayerData.player = service.getAllPlayers()[0];
        PlayerData.backupSave();
        awaitTask();
        // loadBackups returns one Properties per backup, read by the PlayerData key constants.
        ArrayList backups = PlayerData.loadBackups();
        assertEquals(1, backups.size());
        Properties backup = (Properties) backups.get(0);
        assertEquals("hero", backup.getProperty(PlayerData.NAME_KEY));
        assertEquals("13", backup.getProperty(PlayerData.LEVEL_KEY));
        assertEquals(GameState.recordStore.toString(), backup.getProperty(PlayerData.NEW_ROLE_KEY));
        assertTrue(backup.getProperty(PlayerData.DATE_KEY).endsWith("备份"));
        // Loading the ROLE_KEY text into a new store named restored must give back record 1 byte
        // for byte.
        new CacheDatabase("restored").fromString(backup.getProperty(PlayerData.ROLE_KEY));
        store = RecordStore.openRecordStore("restored", false);
        assertArrayEquals(bytes, store.getRecord(1));
        store.closeRecordStore();
    }

    @Test
    public void rankingsLoadAroundThePlayerAndAtTheTop() throws Exception {
        // Forty rivals score 100 to 139 before the player exists, so the player, with score 0,
        // ranks below all of them.
        for (int i = 0; i < 40; i++) {
            SgpPlayer other = new SgpPlayer();
            other.setName("rival" + i);
            other.setCustomId("other" + i);
            service.updatePlayerScore(Component.leaderboardIds[0], service.refreshPlayer(other), 100 + i);
        }
        PlayerData.loadPlayer();

        LeaderboardData.loadRanking(screen, screen, 0);
        awaitTask();
        // The player (score 0) is place 40; the list holds places 15 to 40.
        assertEquals(26, screen.itemCount);
        assertEquals(25, screen.selectedIndex);
        assertEquals(40, LeaderboardData.scores[screen.selectedIndex].getIndex());

        // The top list holds every entry, places 0 to 40, which is 41 rows, with the first row
        // selected.
        LeaderboardData.loadTopRanking(screen, screen, 0);
        awaitTask();
        assertEquals(41, screen.itemCount);
        assertEquals(0, screen.selectedIndex);
        assertEquals(0, LeaderboardData.scores[0].getIndex());
    }

    @Test
    public void announcementIsFetched() throws Exception {
        // The announcement stored under id 7 is fetched into AnnouncementHelper.announcement, and
        // the task also sets the screen's nextState to 153.
        service.putAnnouncement(7, new Announcement("News", "Servers open at nine."));
        AnnouncementHelper.fetchAnnouncement(7, screen);
        awaitTask();
        assertEquals("News", AnnouncementHelper.announcement.getTitle());
        assertEquals(153, screen.nextState);
    }

    @Test
    public void checkinGivesTheDaysRewardsOncePerDay() throws Exception {
        PlayerData.loadPlayer();
        // The asserts below show the first check-in paying both listed rewards, 10 into currency 0
        // and 2 into currency 1, while the 7 comes back as maxCheckins.
        service.putCheckinBox("checkin", new CheckinBox(7,
                "[{\"d\":0,\"r\":[{\"t\":0,\"n\":10}]},{\"d\":1,\"r\":[{\"t\":1,\"n\":2}]}]"));
        CheckinManager.loadCheckin();
        assertFalse(CheckinManager.checkedInToday);
        assertEquals(7, CheckinManager.maxCheckins);

        // The first check-in reports 5506 and sets the streak to 1.
        CheckinManager.checkin(screen);
        awaitTask();
        assertEquals(5506, screen.message);
        assertEquals(1, CheckinManager.checkinDays);
        assertEquals(10, GameState.currencies[0]);
        assertEquals(2, GameState.currencies[1]);

        // A second check-in on the same day reports 5504 and pays nothing more.
        CheckinManager.checkin(screen);
        awaitTask();
        assertEquals(5504, screen.message);
        assertEquals(10, GameState.currencies[0]);
        // the server keeps the check-in: a new load finds today's done and the streak at 1
        CheckinManager.checkedInToday = false;
        CheckinManager.loadCheckin();
        assertTrue(CheckinManager.checkedInToday);
        assertEquals(1, CheckinManager.checkinDays);
        // The logger is closed before its file is read.
        app.core.Logger.close();
        // The game's log files sit in the app's files directory and start with xmj_.
        File[] logs = host.get().getFilesDir().listFiles((dir, name) -> name.startsWith("xmj_"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("[Info]DailyCheckin [days] 1"));
    }

    @Test
    public void mailsArePagedReadCollectedAndDeleted() throws Exception {
        PlayerData.loadPlayer();
        // Seven mails go to the player, and only mail5 has an attachment, 50 of reward type 0.
        for (int i = 0; i < 7; i++) {
            Mail mail = new Mail();
            mail.setToId(PlayerData.player.getId());
            mail.setTitle("mail" + i);
            mail.setAttachment(i == 5 ? "[{\"t\":0,\"n\":50}]" : null);
            service.sendMail(mail);
        }
        // ' ' loads the first page and '+' the next one; a page holds five mails, so the second
        // page holds the last two.
        MailManager.browseMail(screen, screen, ' ');
        awaitTask();
        assertEquals(5, MailManager.mailList.size());
        MailManager.browseMail(screen, screen, '+');
        awaitTask();
        assertEquals(2, MailManager.mailList.size());
        // Paging past the end reports 5500 and keeps pageIndex at 1.
        MailManager.browseMail(screen, screen, '+');
        awaitTask();
        assertEquals(5500, screen.message);
        assertEquals(1, screen.pageIndex);

        // mailList is still the second page, and its entry 1 is a mail without an attachment.
        AttachedMail plain = (AttachedMail) MailManager.mailList.get(1);
        MailManager.readMail(screen, plain);
        awaitTask();
        // a read mail stays on the server, marked read
        assertEquals(1, service.getMails(PlayerData.player, 1, 5, 0)[1].getStatus().intValue());
        MailManager.deleteMail(screen, plain);
        awaitTask();
        assertEquals(1, MailManager.mailList.size());
        // a deleted one does not come back with the page
        MailManager.browseMail(screen, screen, ' ');
        awaitTask();
        assertEquals(1, MailManager.mailList.size());

        // After the delete, the one mail left on the page is the one whose attachment holds 50.
        AttachedMail gift = (AttachedMail) MailManager.mailList.get(0);
        MailManager.collectMail(screen, gift);
        awaitTask();
        assertEquals(50, GameState.currencies[0]);
        assertEquals(1, gift.getStatus().intValue());
        // The message is set to -1 so the check below shows that collecting a mail with no
        // attachment reports nothing.
        screen.message = -1;
        MailManager.collectMail(screen, plain);
        awaitTask();
        assertEquals(-1, screen.message);
        assertEquals(5, service.getMails(PlayerData.player, 0, 10, 0).length);

        // a tab with no mails of its own shows an empty list
        screen.tabIndex = 2;
        MailManager.browseMail(screen, screen, ' ');
        awaitTask();
        // An empty tab sets no message; it only empties the list.
        assertEquals(-1, screen.message);
        assertEquals(0, MailManager.mailList.size());
    }
}
