/*
 * Robolectric tests that SaveData writes the game's static data into record stores and reads it
 * back unchanged. That data lives in GameState, its Role and ChainNode objects and
 * Channel.friends. All of this state is static and outlives a test, so setUp resets SaveData's
 * flags and the slot and store names, and clearGame resets every field the sections keep. fillGame
 * puts distinct values in each field, and dump renders them all as one string, so a round trip
 * passes when the dumps before and after are equal. The tests cover full and single-section round
 * trips, the command and MD5 stores, an older weapon layout, loading and a legacy restore at
 * activity start, and the error path.
 */
package com.game.savedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mobile.compat.rms.RecordStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;

import me.gall.battle.ChainNode;
import me.gall.battle.Channel;
import me.gall.battle.GameState;
import me.gall.battle.IMARPGAndroid;
import me.gall.battle.Role;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    @Before
    public void setUp() throws Exception {
        GameState.loadData();
        // A plain Activity, not MeteoroidActivity; tests that need the running game build that
        // host through start.
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // SaveData's static flags keep their last values between tests, so each is reset; -1 is
        // the saveState that the start tests wait to return to.
        SaveData.saveState = -1;
        SaveData.errorOccurred = false;
        SaveData.legacyStorage = false;
        SaveData.formatVersion = 0;
        SaveData.versionCode = null;
        SaveData.versionWriteFailed = false;
        // Slot 0 and these names select the stores that every sync in these tests reads and
        // writes.
        GameState.currentSlot = 0;
        GameState.platformKey = "MM_ANDROID_RPG1_0";
        GameState.commandStoreName = "MM_ANDROID_RPG1_COMMAND";
        clearGame();
    }

    /** The game's saved data as new, as the start has it before a load. */
    private static void clearGame() {
        // Five fresh roles and thirteen lists, each list a head node from ChainNode.obtain() that
        // holds no item; nodes and amounts start reading from head.next.
        GameState.roles = new Role[5];
        for (int i = 0; i < 5; i++) {
            GameState.roles[i] = new Role();
        }
        GameState.inventoryLists = new ChainNode[13];
        for (int i = 0; i < 13; i++) {
            GameState.inventoryLists[i] = ChainNode.obtain();
        }
        GameState.soundFlags = new int[2];
        GameState.slotSummaries = new String[][] {{"", "", ""}, {"", "", ""}, {"", "", ""}};
        GameState.featureUnlocked = GameState.optionEnabled = GameState.devMode = GameState.profileFlag = false;
        GameState.purchaseMode = 0;
        GameState.unlockFlags = new short[7];
        GameState.itemStatus = new byte[16];
        GameState.cooldowns2 = new int[16];
        GameState.regDefault = new short[16];
        GameState.itemMax = new int[16];
        GameState.counters5 = new int[50];
        GameState.statTable = new int[8][3];
        GameState.saveTime = GameState.profileCounter = GameState.profileScore = GameState.storedPoints = 0;
        GameState.playerName = GameState.nameDigest = null;
        GameState.dailyCounts = new short[7];
        GameState.gridValues = new int[7];
        GameState.gridSlots = new int[7][4];
        GameState.gridCells = new int[7][4];
        GameState.gridExtras = new int[7][4];
        GameState.gridReady = GameState.gridRefresh = GameState.teamLocked = false;
        GameState.teamIndex = GameState.teamMode = 0;
        GameState.teamMembers = null;
        GameState.teamSkills = GameState.teamEquips = null;
        GameState.teamNames = GameState.teamTitles = GameState.teamNotes = null;
        GameState.questProgress = new int[10];
        GameState.questTexts = new String[][] {{"", "", ""}, {"", "", ""}, {"", "", ""}};
        // Channel.friends is one shared vector, so it is emptied in place.
        Channel.friends.removeAllElements();
        GameState.friendRequests = GameState.otherFriendRows = null;
    }

    /** Distinct values in every field that a section keeps. */
    private static void fillGame() {
        // Values are built from the indices, so one that lands in the wrong role or slot changes
        // the dump; for example, role 2's stats[3] is 203 and its statTexts[3] is "23".
        for (int i = 0; i < 5; i++) {
            Role role = GameState.roles[i];
            role.name = "角色" + i;
            role.title = "t" + i;
            for (int j = 0; j < role.stats.length; j++) {
                role.stats[j] = i * 100 + j;
            }
            for (int j = 0; j < role.statTexts.length; j++) {
                role.statTexts[j] = "" + (i * 10 + j);
            }
            for (int j = 0; j < role.baseValues.length; j++) {
                role.baseValues[j] = i + j + 1;
                role.skillLevels[j] = 2 * j + i;
            }
            role.mount(GameState.skillTable[1 + i % 2][30], i, 0, 7);
            role.mount(GameState.passiveTable[1][14], 3, 1, 9);
        }
        Role player = GameState.roles[0];
        GameState.playerName = player.name;
        player.unlockedIds = new int[] {3, 5, 8};
        // Two weapons are added: the first with the attribute array {1, 2, 3, 4} and fields
        // changed through last() after it is added, the second with no attributes, which the
        // single-section test checks stays null.
        GameState.setCategory(4, 11);
        GameState.addEquipment(player, 1, 2, new int[] {1, 2, 3, 4}, true, 3, 1);
        player.weaponList.last().text = "5";
        player.weaponList.last().quality = 2;
        player.weaponList.last().grade = 8;
        GameState.setCategory(4, 12);
        GameState.addEquipment(player, 3, 4, null, true, 5, 1);
        // Zeros inside rows and empty, uneven arrays in chapterRecords check that lengths and
        // empty parts survive.
        player.rows = new int[][] {{1, 2, 3, 4, 0, 6}, {7, 8, 9, 10, 0, 12}};
        player.chapterRecords = new String[][][] {{{"a"}, {"b", "c"}, {}}, {{"d"}, {}, {"e"}}};
        // One inventory node with every field set, including non-ASCII gem names and a negative
        // enchant value, goes in the first of the thirteen lists, and one node with only an id
        // goes in the last.
        ChainNode item = ChainNode.obtain();
        item.itemId = 830150;
        item.text = "9";
        item.quality = 1;
        item.amount = 2;
        item.duration = 3;
        item.grade = 4;
        item.position = 5;
        item.source = 6;
        item.locked = true;
        item.refineLevel = 7;
        item.attributes = new int[] {5, 11, 0, 1};
        item.gemSlots = 2;
        item.gemNames = new String[] {"红", "蓝"};
        item.enchantType = 3;
        item.enchantLevel = 4;
        item.enchantValues = new int[] {100, -5};
        GameState.inventoryLists[0].insertAfter(item);
        ChainNode plain = ChainNode.obtain();
        plain.itemId = 22;
        GameState.inventoryLists[12].insertAfter(plain);
        for (int i = 0; i < 16; i++) {
            GameState.itemStatus[i] = (byte) i;
            GameState.cooldowns2[i] = i * 2;
            GameState.regDefault[i] = (short) (i * 3);
            GameState.itemMax[i] = i * 4;
        }
        for (int i = 0; i < 50; i++) {
            GameState.counters5[i] = i;
        }
        for (int i = 0; i < 7; i++) {
            GameState.unlockFlags[i] = (short) (i + 3);
            GameState.dailyCounts[i] = (short) (i + 1);
            GameState.gridValues[i] = i + 1;
            for (int j = 0; j < 4; j++) {
                GameState.gridSlots[i][j] = i * 4 + j;
                GameState.gridCells[i][j] = i - j;
                GameState.gridExtras[i][j] = i * j;
            }
        }
        for (int i = 0; i < 8; i++) {
            GameState.statTable[i] = new int[] {i, i + 1, i + 2};
        }
        GameState.devMode = GameState.profileFlag = GameState.gridReady = GameState.teamLocked = true;
        GameState.saveTime = 123456789L;
        GameState.profileCounter = 5;
        GameState.profileScore = 600;
        GameState.storedPoints = 77;
        for (int i = 0; i < 10; i++) {
            GameState.questProgress[i] = i * 3;
        }
        GameState.questTexts = new String[][] {{"q00", "q01", "q02"}, {"q10", "q11", "q12"}, {"q20", "q21", "q22"}};
        // One friend goes into the shared vector and one entry into the requests.
        Channel friend = new Channel("朋友", "称号", 5, 50, true);
        friend.battled = true;
        friend.wins = "3";
        friend.losses = "4";
        Channel.friends.addElement(friend);
        GameState.friendRequests = new Channel[] {new Channel("候选", "名", 6, 60, false)};
        GameState.teamIndex = 2;
        GameState.teamMembers = new int[] {1, 2};
        GameState.teamSkills = new int[][] {{1}, {2, 3}};
        GameState.teamEquips = new int[][] {{4}};
        GameState.teamMode = 1;
        GameState.teamNames = new String[] {"甲"};
        GameState.teamTitles = new String[] {"乙"};
        GameState.teamNotes = new String[] {"丙丁"};
        GameState.soundFlags = new int[] {0, 1};
        // Slot 0's summary holds two of the player's stats and the player's title.
        GameState.slotSummaries[0] = new String[] {"" + player.stats[71], "" + player.stats[64], player.title};
        GameState.featureUnlocked = GameState.optionEnabled = true;
        GameState.purchaseMode = 2;
    }

    /** Everything the sections keep, as text. */
    private static String dump() {
        StringBuilder b = new StringBuilder();
        for (Role r : GameState.roles) {
            b.append(r.name).append(r.title).append(Arrays.toString(r.stats)).append(Arrays.toString(r.statTexts))
                    .append(Arrays.toString(r.baseValues)).append(Arrays.toString(r.skillLevels)).append(nodes(r.equipList))
                    .append(nodes(r.skillList)).append('\n');
        }
        Role p = GameState.roles[0];
        b.append(Arrays.toString(p.unlockedIds)).append(nodes(p.weaponList)).append(Arrays.deepToString(p.rows))
                .append(Arrays.deepToString(p.chapterRecords)).append('\n');
        for (ChainNode list : GameState.inventoryLists) {
            b.append(nodes(list));
        }
        b.append(GameState.playerName).append(GameState.devMode).append(Arrays.toString(GameState.unlockFlags))
                .append(Arrays.toString(GameState.itemStatus)).append(Arrays.toString(GameState.cooldowns2))
                .append(Arrays.toString(GameState.regDefault)).append(Arrays.toString(GameState.itemMax))
                .append(Arrays.toString(GameState.counters5)).append(Arrays.deepToString(GameState.statTable))
                .append(GameState.saveTime).append(GameState.profileCounter).append(GameState.profileScore)
                .append(Arrays.toString(GameState.dailyCounts)).append(GameState.profileFlag).append(GameState.storedPoints)
                .append(Arrays.toString(GameState.gridValues)).append(Arrays.deepToString(GameState.gridSlots))
                .append(Arrays.deepToString(GameState.gridCells)).append(Arrays.deepToString(GameState.gridExtras))
                .append(GameState.gridReady).append(GameState.gridRefresh).append(Arrays.toString(GameState.questProgress))
                .append(Arrays.deepToString(GameState.questTexts)).append('\n');
        for (Object o : Channel.friends) {
            Channel c = (Channel) o;
            b.append(c.name + c.title + c.level + c.power + c.premium + c.enabled + c.opened + c.battled + c.wins + c.losses);
        }
        // Of the requests, only the first entry's name and level enter the dump, and of
        // otherFriendRows only whether it is null.
        b.append(GameState.friendRequests == null ? "-" : GameState.friendRequests[0].name + GameState.friendRequests[0].level)
                .append(GameState.otherFriendRows == null).append(GameState.teamIndex).append(Arrays.toString(GameState.teamMembers))
                .append(Arrays.deepToString(GameState.teamSkills)).append(Arrays.deepToString(GameState.teamEquips))
                .append(GameState.teamMode).append(GameState.teamLocked).append(Arrays.toString(GameState.teamNames))
                .append(Arrays.toString(GameState.teamTitles)).append(Arrays.toString(GameState.teamNotes))
                .append(Arrays.toString(GameState.soundFlags)).append(Arrays.deepToString(GameState.slotSummaries))
                .append(GameState.featureUnlocked).append(GameState.optionEnabled).append(GameState.purchaseMode);
        return b.toString();
    }

    private static String nodes(ChainNode head) {
        StringBuilder b = new StringBuilder("[");
        // Starts after the head; each node adds its fields joined by commas and ends with a
        // semicolon, so an empty list gives "[]".
        for (ChainNode n = head.next; n != null; n = n.next) {
            b.append(n.itemId + "," + n.text + "," + n.quality + "," + n.amount + "," + n.duration + "," + n.grade + ","
                    + n.position + "," + n.source + "," + n.locked + "," + n.refineLevel + "," + Arrays.toString(n.attributes) + ","
                    + n.gemSlots + "," + Arrays.toString(n.gemNames) + "," + n.enchantType + "," + n.enchantLevel + ","
                    + Arrays.toString(n.enchantValues) + ";");
        }
        return b.append("]").toString();
    }

    @Test
    public void everySectionComesBackAfterAFullSaveAndLoad() {
        fillGame();
        String saved = dump();
        // Section 0 is written as the whole save, and the MD5 store is written beside it.
        SaveData.syncSection(true, 0);
        SaveData.syncMd5Store(true);
        clearGame();
        SaveData.syncSection(false, 0);
        SaveData.syncCommandStore(false);
        SaveData.syncMd5Store(false);
        assertEquals(saved, dump());
        // clearGame left nameDigest null, so reading the MD5 store is what sets it to the MD5 of
        // the first role's name.
        assertEquals(app.core.Hash.md5("角色0"), GameState.nameDigest);
    }

    @Test
    public void singleSectionsComeBackAlone() throws Exception {
        fillGame();
        String saved = dump();
        // Only sections 5 and 10 are written; dropping both weapons and versionCode before reading
        // checks that these two sections alone bring them back.
        SaveData.syncSection(true, 5);
        SaveData.syncSection(true, 10);
        GameState.roles[0].weaponList.next = null;
        SaveData.versionCode = null;
        SaveData.syncSection(false, 5);
        SaveData.syncSection(false, 10);
        assertEquals(saved, dump());
        // the second weapon, stored without attributes, does not take the first one's
        assertNull(GameState.roles[0].weaponList.last().attributes);
        // Reading sets versionCode to "1".
        assertEquals("1", SaveData.versionCode);

        // settings without slot summaries still read back in place
        GameState.slotSummaries = null;
        // Written with null slot summaries, the command store still brings back the three settings
        // changed after the write.
        SaveData.syncCommandStore(true);
        GameState.featureUnlocked = GameState.optionEnabled = false;
        GameState.purchaseMode = 0;
        SaveData.syncCommandStore(false);
        assertTrue(GameState.featureUnlocked && GameState.optionEnabled);
        assertEquals(2, GameState.purchaseMode);

        // the same two weapons in the older layout that loadAllStores reads
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The weapon count comes first, then each weapon's ints followed by a zero int, short,
        // long and int; the first row is four ints longer than the second.
        out.writeInt(2);
        for (int[] weapon : new int[][] {{11, 1, 2, 1, 3, 4, 1, 2, 3, 4}, {12, 3, 4, 1, 5, 0}}) {
            for (int value : weapon) {
                out.writeInt(value);
            }
            out.writeInt(0);
            out.writeShort(0);
            out.writeLong(0);
            out.writeInt(0);
        }
        RecordStore old = RecordStore.openRecordStore(SaveData.storeNameBase, true);
        // Four empty records put the weapon data in the store's fifth record.
        for (int i = 1; i < 5; i++) {
            old.addRecord(new byte[0], 0, 0);
        }
        old.addRecord(bytes.toByteArray(), 0, bytes.size());
        old.closeRecordStore();
        // Read in that layout, the first weapon gets four attributes and the second none.
        SaveData.loadAllStores();
        assertEquals(4, GameState.roles[0].weaponList.next.attributes.length);
        assertNull(GameState.roles[0].weaponList.last().attributes);
    }

    @Test
    public void theStartLoadsTheSaveOfTheSlot() throws Exception {
        fillGame();
        String saved = dump();
        // Only section 0 is on disk, and saveState 0 makes the start load it.
        SaveData.syncSection(true, 0);
        clearGame();
        SaveData.saveState = 0;
        ActivityController<MeteoroidActivity> host = start();
        // The start is done when saveState is back to -1, the first role's name is restored and
        // the game has ticked past 2.
        waitFor(() -> SaveData.saveState == -1 && "角色0".equals(GameState.playerName) && GameState.tick > 2);
        assertEquals(saved, dump());
        host.pause().stop().destroy();
    }

    @Test
    public void itemsAddedInPlayComeBackInTheirListsWithTheirIdsAfterTheNextStart() throws Exception {
        ActivityController<MeteoroidActivity> host = startRunning();
        // an armour node of an earlier use goes back to the pool, and the next item takes it
        ChainNode armour = ChainNode.obtain();
        armour.itemId = 700001;
        armour.grade = 5;
        armour.locked = true;
        // Placed in list 12 with grade 5 and locked set, so a reused node that kept these values
        // would show in the assert below.
        GameState.inventoryLists[12].insertAfter(armour);
        GameState.clearItemLists();
        GameState.addItem(0, 3);
        GameState.addTrigram(0);
        // Section 8 is written, and the host is destroyed, so the next start reads the lists back.
        SaveData.syncSection(true, 8);
        host.pause().stop().destroy();

        host = startRunning();
        ChainNode item = GameState.inventoryLists[0].next;
        ChainNode trigram = GameState.inventoryLists[1].next;
        // After the restart, the item has id 830001, text "3", grade 0 and is unlocked, not
        // carrying the pooled node's values; the trigram has id 9001 and text "1".
        assertEquals("830001,3,0,false;9001,1", item.itemId + "," + item.text + "," + item.grade + "," + item.locked + ";"
                + trigram.itemId + "," + trigram.text);
        // held items merge with the same ones added after a restart, as with no restart
        GameState.addItem(10, 2);
        GameState.addTrigram(0);
        SaveData.syncSection(true, 8);
        host.pause().stop().destroy();

        host = startRunning();
        GameState.addItem(10, -1);
        GameState.addItem(0, 2);
        // Traced: 830001 holds 3 and gains 2, giving 5; item 10 comes back as 830150 with 2 and
        // loses 1, giving 1; the trigram holds 1 and gains 1, giving 2.
        assertEquals("[830001,5;830150,1;][9001,2;]", amounts(GameState.inventoryLists[0]) + amounts(GameState.inventoryLists[1]));
        host.pause().stop().destroy();
    }

    /**
     * Lists each node's id and text only.
     */
    private static String amounts(ChainNode head) {
        StringBuilder b = new StringBuilder("[");
        for (ChainNode n = head.next; n != null; n = n.next) {
            b.append(n.itemId + "," + n.text + ";");
        }
        return b.append("]").toString();
    }

    @Test
    public void anOldSaveFoundAtTheStartIsRestoredThroughTheDialog() throws Exception {
        // the legacy store of an older version holds the twelve records in the current layout
        RecordStore legacy = RecordStore.openRecordStore("_ANDROID_RPG1_0", true);
        // Twelve empty records are created first, so each record the write sets already exists.
        for (int i = 1; i <= 12; i++) {
            legacy.addRecord(new byte[0], 0, 0);
        }
        legacy.closeRecordStore();
        fillGame();
        String saved = dump();
        // Written with slot -1 and read back the same way, the legacy store plus the command store
        // must give the dump back unchanged.
        SaveData.syncLegacyStore(true, -1);
        // read back as a new start's first read, record 6 giving the layout of record 8
        clearGame();
        SaveData.syncLegacyStore(false, -1);
        SaveData.syncCommandStore(false);
        assertEquals(saved, dump());
        clearGame();
        SaveData.saveState = 0;
        ActivityController<MeteoroidActivity> host = start();
        // The start reaches saveState 1, and the pointer release at (80, 445) must move it to 2.
        waitFor(() -> SaveData.saveState == 1);
        GameState.service.pointerReleased(80, 445);
        waitFor(() -> SaveData.saveState == 2);
        // Before each wait for the next state, stateEnterTime is moved back, by 15 and then by 5,
        // so the state's time check need not pass in real time.
        SaveData.stateEnterTime -= 15;
        waitFor(() -> SaveData.saveState == 3);
        SaveData.stateEnterTime -= 5;
        // the restore ends the game once it has written the restored save
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return host.get().isFinishing();
        });
        // The restore ends without an error and deletes the legacy store's file.
        assertFalse(SaveData.errorOccurred);
        assertFalse(new File(l.getActivity().getFilesDir(), "rms/_ANDROID_RPG1_0.rs").exists());
        host.pause().stop().destroy();

        // the restored item merges with the same item added after it
        GameState.addItem(10, 1);
        assertEquals("[830150,10;]", amounts(GameState.inventoryLists[0]));
        clearGame();
        // Reading section 0 and the command store gives the saved dump, so they hold the restored
        // save and not the later merge, and saveState ends at -1.
        SaveData.syncSection(false, 0);
        SaveData.syncCommandStore(false);
        assertEquals(saved, dump());
        assertEquals(-1, SaveData.saveState);
    }

    @Test
    public void anUnreadableOldStoreShowsTheErrorUntilThePlayerGoesBack() {
        // A directory at the store's file path makes the old store unreadable.
        assertTrue(new File(l.getActivity().getFilesDir(), "rms/MM_ANDROID_RPG1.rs").mkdirs());
        SaveData.saveState = 0;
        // Two updates reach state 4, the error; the release at (240, 445) and two more updates
        // take it to -1.
        SaveData.updateSaveState();
        SaveData.updateSaveState();
        assertEquals(4, SaveData.saveState);
        new GameState().pointerReleased(240, 445);
        SaveData.updateSaveState();
        SaveData.updateSaveState();
        assertEquals(-1, SaveData.saveState);

        // a store that cannot be opened at all leaves the game's data as it is
        fillGame();
        // With the activity set to null, reading section 0 returns 0 and leaves the name and both
        // weapons as fillGame set them.
        l.setActivity(null);
        assertEquals(0, SaveData.syncSection(false, 0));
        assertEquals("角色0", GameState.roles[0].name);
        assertEquals(2, GameState.roles[0].weaponList.size() - 1);
    }

    /** Starts the host and waits until the game has run two more ticks. */
    private static ActivityController<MeteoroidActivity> startRunning() throws Exception {
        ActivityController<MeteoroidActivity> host = start();
        // The tick is read before waiting, so only ticks of the new run are counted.
        long first = GameState.tick;
        waitFor(() -> GameState.tick > first + 2);
        return host;
    }

    private static ActivityController<MeteoroidActivity> start() throws Exception {
        // Clears IMARPGAndroid's static game field through reflection, so the new host does not
        // begin with a game left from an earlier start.
        java.lang.reflect.Field game = IMARPGAndroid.class.getDeclaredField("game");
        game.setAccessible(true);
        game.set(null, null);
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        // Runs what the setup posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms, up to 100 times (about 5 s), then asserts the condition once more so
        // that a timeout fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
