/*
 * Tests the game's data code directly, without starting an activity or a game thread.
 * GameState.loadData runs before each test; each test then sets GameState fields, calls one layer
 * and reads the fields back. The store tests point l at a Robolectric activity and use a store
 * name of their own, so neither reads the other's records. The parser tests feed JSON text to
 * JsonParser.parseJsonDispatch, whose keys pick the tables to fill; the encoder tests turn roles
 * and records into text and parse some of it again. The list and command tests drive the pooled
 * ChainNode and QuestRecord objects and check their links and pool counters.
 */
package me.gall.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.compat.rms.RecordStore;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The server records store, rewards, the parse branches, the encoders, the lists and commands. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Before
    public void data() throws Exception {
        GameState.loadData();
    }

    /**
     * Builds a record whose cityCode is derived from the map, so map 3 gives "c3".
     */
    private static StateRecord record(int map, String title, int gold, int experience, int[][] items) {
        StateRecord record = new StateRecord();
        record.mapId = map;
        record.title = title;
        record.goldPoints = gold;
        record.cityCode = "c" + map;
        record.experiencePoints = experience;
        record.items = items;
        return record;
    }

    @Test
    public void serverRecordsAreSavedInTheStoreAndLoadedBack() {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        GameState.storeName = "MM_ANDROID_RPG1_0";
        // Two rounds save to and load from the same store; gold of 5 and then 6 shows the second
        // save replaced the first rather than the first being read back.
        for (int round = 0; round < 2; round++) {
            GameState.serverRecords1 = new StateRecord[] {record(1, "Town", 5 + round, 7, new int[][] {{1001, 3}, {1002, 5}})};
            GameState.serverRecords3 = new StateRecord[] {record(3, "Field", 8, 0, null), record(3, "Cave", 9, 2, null)};
            // loadFromStore(true) writes the arrays out; clearing both arrays afterwards means
            // loadFromStore(false) can only refill them from the store.
            StateRecord.loadFromStore(true);
            GameState.serverRecords1 = GameState.serverRecords3 = null;
            StateRecord.loadFromStore(false);
            assertEquals("Town", GameState.serverRecords1[0].title);
            assertEquals(5 + round, GameState.serverRecords1[0].goldPoints);
            assertEquals(5, GameState.serverRecords1[0].items[1][1]);
            assertEquals(2, GameState.serverRecords3.length);
            assertEquals("c3", GameState.serverRecords3[1].cityCode);
            assertEquals(2, GameState.serverRecords3[1].experiencePoints);
            assertNull(GameState.serverRecords3[0].items);
            // serverRecords2 is never set here and comes back null from the load.
            assertNull(GameState.serverRecords2);
        }
    }

    @Test
    public void aStoreThatFailsToLoadIsDroppedSoTheNextSaveIsKept() throws Exception {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        GameState.storeName = "MM_ANDROID_RPG1_1";
        RecordStore store = RecordStore.openRecordStore(GameState.storeName + "_SERVER", true);
        // An empty record, which the load that follows cannot parse.
        store.addRecord(new byte[0], 0, 0);
        store.closeRecordStore();
        StateRecord.loadFromStore(false);
        GameState.serverRecords1 = new StateRecord[] {record(1, "Town", 5, 7, null)};
        // If the empty record had been kept, the final load would still fail; getting Town back
        // shows the save went to a fresh store.
        StateRecord.loadFromStore(true);
        GameState.serverRecords1 = null;
        StateRecord.loadFromStore(false);
        assertEquals("Town", GameState.serverRecords1[0].title);
    }

    @Test
    public void rewardsAreReadAndApplied() throws Exception {
        int money = GameState.currencies[0];
        Reward reward = new Reward();
        // Type 0 pays n into currency 0.
        reward.load(new JSONObject("{t:0,n:50}"));
        reward.apply();
        assertEquals(money + 50, GameState.currencies[0]);

        // Type 2 with item 830001 adds n of that item on each apply, so two applies show 6 as the
        // text of inventory list 0's key-0 node; effectB is read as 50.
        reward.load(new JSONObject("{t:2,n:3,i:830001}"));
        assertEquals(50, reward.effectB);
        reward.apply();
        reward.apply();
        assertEquals("6", GameState.inventoryLists[0].findKey(0).text);

        // Type 3 puts item 9001 into inventory list 1.
        reward.load(new JSONObject("{t:3,n:1,i:9001}"));
        reward.apply();
        assertEquals(9001, GameState.inventoryLists[1].findKey(0).itemId);
    }

    @Test
    public void eachBranchFillsItsTables() {
        List<String> heroKeys = Arrays.asList(GameState.heroKeys);
        // listType picks which tables a reply fills; with 1 the i list fills type1Names and
        // type1Values, and yp reads as 1 even though the reply has no yp.
        GameState.listType = 1;
        JsonParser.parseJsonDispatch("{i:[{id:'a1',na:'Ann',lv:7}]}", 0);
        assertEquals("Ann", GameState.type1Names[0]);
        assertEquals(7, GameState.type1Values[0][heroKeys.indexOf("lv")]);
        assertEquals(1, GameState.type1Values[0][heroKeys.indexOf("yp")]);
        GameState.listType = 2;
        JsonParser.parseJsonDispatch("{obj:[{id:'b1',na:'Bob'}]}", 0);
        assertEquals("b1", GameState.type2Ids[0]);
        GameState.listType = 14;
        // For type 14 the id comes from the hero nested under hr, and nu lands in
        // nestedValues[0][1].
        JsonParser.parseJsonDispatch("{j:[{hr:{id:'c1',lv:9},nu:4}]}", 0);
        assertEquals("c1", GameState.type14Ids[0]);
        assertEquals(4, GameState.nestedValues[0][1]);

        // Both message vectors are emptied first because the asserts below compare them whole.
        GameState.systemMessages.removeAllElements();
        GameState.eventMessages.removeAllElements();
        // One reply carries every other section at once, so each branch is checked in a single
        // dispatch.
        JsonParser.parseJsonDispatch("{k:[{qd:2,qs:'q',ts:'t',tf:'f'}],o:[[5,'five'],[-1,'none']],"
                + "s:[{eid:2000,con:'sys'},{eid:1003,con:'Ann-25\u7ea7'},{eid:1004,con:'Bob-3\u7ea7'},{eid:7,con:'ev'}],"
                + "t:{ta:0,tt:'tt1',te:'te1'},v:'1.2',p:'pp',rs:3,h:4,l:5,cs:6,g:'gg',ver:'12',server:'http://localhost:1',zone:'z'}", 0);
        assertEquals(2, GameState.qdValues[0]);
        assertEquals("f", GameState.tfTexts[0]);
        assertEquals(5, GameState.entryCodes[0]);
        assertEquals("five", GameState.entryTexts[0]);
        // eid 2000 goes to the system messages and the other eids to the event messages, but the
        // 1004 entry is not kept.
        assertEquals(Arrays.asList("sys"), GameState.systemMessages);
        assertEquals(Arrays.asList("Ann-25\u7ea7", "ev"), GameState.eventMessages);
        assertTrue(GameState.taFlag);
        assertEquals("tt1", GameState.ttText);
        assertEquals("1.2pp", GameState.vValue + GameState.pValue);
        // rs 3, h 4, l 5 and cs 6 are packed as digits into 3456 so that all four are checked at
        // once.
        assertEquals(3456, GameState.rsValue * 1000 + GameState.hValue * 100 + GameState.lValue * 10 + GameState.csValue);
        assertEquals(12, GameState.serverVersion);
        // The server address from the reply gets /rpg1.shtml appended.
        assertEquals("http://localhost:1/rpg1.shtml", GameState.serverUrl);

        GameState.battleWon = false;
        // A reply that is a top-level array holding d:1 marks the battle as won.
        JsonParser.parseJsonDispatch("[{d:1}]", 0);
        assertTrue(GameState.battleWon);
    }

    @Test
    public void theEncodersWriteWhatTheParserAndServerRead() throws Exception {
        // A hero with one skill and one weapon; the weapon's four attributes feed the two numbers
        // that follow its id in eq.
        Role hero = GameState.roles[0];
        hero.ident = "p1";
        hero.name = "Hero";
        hero.stats[64] = 5;
        ChainNode skill = ChainNode.obtain();
        skill.itemId = 300001;
        hero.skillList.insertAfter(skill);
        ChainNode sword = ChainNode.obtain();
        sword.itemId = 200001;
        sword.attributes = new int[] {22, 125, 100, 8};
        hero.weaponList.insertAfter(sword);

        JSONObject unit = new JSONObject(JsonParser.encodeUnitArray(GameState.roles));
        assertEquals("p1", unit.getString("id"));
        assertEquals(5, unit.getInt("lv"));
        assertEquals(300001, unit.getJSONArray("as").getInt(0));
        assertEquals("[[200001,1022,25]]", unit.getJSONArray("eq").toString());
        assertEquals(7, unit.getJSONArray("mc").getInt(0));
        assertEquals(4, unit.getJSONArray("pt").length());

        // The section pair written from the roles is parsed back, so the encoder and parser agree
        // on the unit keys.
        JsonParser.parseJsonDispatch(JsonParser.encodeSectionPair("x", GameState.roles), 0);
        assertEquals("p1", GameState.tableIds[0]);
        assertEquals(5, GameState.tableValues[0][Arrays.asList(GameState.unitKeys).indexOf("lv")]);

        // A one-row stat grid with its first cell 1, row 1 active and two records; combatants 0
        // and 1 are the hero and role 1, and dmValues[0] = 30 shows up as the entry's dm.
        GameState.statGrid = new int[1][10][GameState.statKeys.length];
        GameState.statGrid[0][0][0] = 1;
        GameState.activeRow = 1;
        GameState.recordCount = 2;
        GameState.combatants[0] = hero;
        GameState.combatants[1] = GameState.roles[1];
        GameState.roles[1].stats[65] = 1;
        GameState.dmValues[0] = 30;
        QuestRecord action = QuestRecord.obtain();
        action.recordIndex = 0;
        action.sourceIndex = 0;
        action.targetIndices = new int[] {1};
        String entry = JsonParser.encodeRecordEntry(action);
        // An entry ends with a comma for joining into a list, so the last character is cut off
        // before parsing.
        assertTrue(entry.endsWith("},"));
        JSONObject record = new JSONObject(entry.substring(0, entry.length() - 1));
        assertEquals("1 2 10 20 30", record.getInt("ac") + " " + record.getInt("am") + " " + record.getInt("ak") + " " + record.getInt("tg") + " " + record.getInt("dm"));

        // Reads the text between "=" and ";" after key b, giving "2".
        assertEquals("2", JsonParser.extractBetween("a=1;b=2;", "b", "=", ";"));
    }

    @Test
    public void listsMergeByKeySortAndGroupByTens() {
        // updateWith merges by key: the second update of key 7 adds 5 to its 4, giving text 9, and
        // key 3 sorts ahead of 7 although it came second.
        ChainNode head = GameState.inventoryLists[2];
        ChainNode.updateWith(head, 7, 137, 0, 4, 0, 0, -1);
        ChainNode.updateWith(head, 3, 112, 0, 2, 0, 0, -1);
        ChainNode.updateWith(head, 7, 137, 0, 5, 0, 0, -1);
        assertEquals("3 7", head.next.key + " " + head.next.next.key);
        assertEquals("9", head.findKey(7).text);
        // This call for key 3 removes it; size counts the head, so 2 is the head plus key 7.
        ChainNode.updateWith(head, 3, 112, 1, 2, 0, 0, -1);
        assertEquals(2, head.size());
        ChainNode.update(head, 5, 125, 1, 0, 0, 0);
        ChainNode.update(head, 1, 141, 1, 0, 0, 0);
        assertEquals(4, head.size());

        // order is indexed by key, so keys 1, 5 and 7 get sort values 1, 2 and 3 in column 0,
        // which sortBy reads.
        int[][] order = new int[10][1];
        order[7][0] = 3;
        order[5][0] = 2;
        order[1][0] = 1;
        head.sortBy(order, 0);
        assertEquals("1 5 7", head.nodeAt(1).key + " " + head.nodeAt(2).key + " " + head.last().key);

        // Row 2's first cell follows the code of key 5: -1 before the code is set, 25 after.
        int[][] table = head.buildTable();
        assertEquals(-1, table[2][0]);
        head.findKey(5).code = 25;
        assertEquals(25, head.buildTable()[2][0]);
    }

    @Test
    public void aKeyBelowTheHeadsGoesRightAfterItAndTheHeadStaysFirst() {
        ChainNode head = GameState.inventoryLists[3];
        ChainNode.updateWith(head, 4, 140, 0, 2, 0, 0, -1);
        ChainNode.updateWith(head, -5, 150, 0, 3, 0, 0, -1);
        // Even though -7 sorts below every key, the head keeps no prev and stays first;
        // head.next.prev leads back to it.
        ChainNode.update(head, -7, 160, 1, 0, 0, 0);
        assertNull(head.prev);
        assertEquals("-7 -5 4", head.nodeAt(1).key + " " + head.nodeAt(2).key + " " + head.last().key);
        assertEquals(head, head.next.prev);

        int free = ChainNode.poolTop;
        // For the absent key -1 this call takes no node from the pool and leaves the list at four
        // nodes.
        ChainNode.updateWith(head, -1, 0, 1, 5, 0, 0, -1);
        assertEquals(free, ChainNode.poolTop);
        assertEquals(4, head.size());
    }

    @Test
    public void theTableOfAnEmptyOrFullGroupIsBuilt() {
        ChainNode head = ChainNode.obtain();
        // A bare head still builds a table, and its first cell is -1.
        assertEquals(-1, head.buildTable()[0][0]);
        // 61 nodes with itemId 20 and codes 0 to 60; each insertAfter puts its node right after
        // the head, so row 2 runs from 60 down to 0.
        for (int i = 0; i < 61; i++) {
            ChainNode node = ChainNode.obtain();
            node.itemId = 20;
            node.code = i;
            head.insertAfter(node);
        }
        int[][] table = head.buildTable();
        assertEquals(61, table[2].length);
        assertEquals("60 0", table[2][0] + " " + table[2][60]);
        // The tail nodes and then the head go back to the pool.
        head.recycleTail();
        head.recycle();
    }

    @Test
    public void commandsRunTheirHandlersUntilDone() {
        // A turn record with one move child; update returns false five times before it returns
        // true, and the move ends with status 3.
        QuestRecord turn = QuestRecord.obtain();
        turn.init(2, 0);
        turn.setup(0, 0, 0, 2, 1);
        QuestRecord move = QuestRecord.obtain();
        move.init(0, 0);
        turn.addChild(move);
        int ticks = 0;
        while (!turn.update()) {
            ticks++;
        }
        assertEquals(5, ticks);
        assertEquals(3, move.status);
        // Recycling the turn returns its child as well, so poolIndex rises by 2.
        int free = QuestRecord.poolIndex;
        turn.recycle();
        assertEquals(free + 2, QuestRecord.poolIndex);
    }
}
