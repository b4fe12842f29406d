/*
 * Runs BattleEngine on the tables GameState.loadData loads, with a seeded Random so the rolls
 * repeat from run to run, and checks the battle text it returns. sides builds both teams before
 * each test: the hero's stats and two skills, plus two monster rows with codes, names, skills and
 * weapons. Tests then edit the class, monster, weapon and skill tables in place to force one kind
 * of event, and walk the actions in the text's "b" groups through keys such as ac, ak, tg, ht and
 * dm and the status lists. Calling sides again reloads the tables, which undoes those edits.
 */
package me.gall.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Battles on the shipped tables: the hero (class 0, a stun and a poison skill) and a wolf against a
 * slime and a bat.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleEngineTest {

    @Before
    public void sides() throws Exception {
        GameState.loadData();
        // A fixed seed gives the same sequence of rolls on every run.
        GameState.randomSource = new Random(7);
        Role hero = GameState.roles[0];
        hero.ident = "p1";
        hero.name = "Hero";
        // Each pair is a stat index and its value on the hero.
        int[][] stats = {{71, 1}, {79, 1}, {64, 5}, {6, 20}, {7, 10}, {8, 10}, {12, 100}, {13, 100}, {14, 100}, {26, 100}};
        for (int[] stat : stats) {
            hero.stats[stat[0]] = stat[1];
        }
        // The head of skillList holds no skill itself; setting skillList.next to null, as several
        // tests do, removes both skills.
        for (int id = 300001; id <= 300002; id++) {
            ChainNode skill = ChainNode.obtain();
            skill.itemId = id;
            hero.skillList.insertAfter(skill);
        }
        // The second role, shown by the parser as Wolf, fights beside the hero; with stats[71] at
        // 0 it is left out, which the side-change test relies on.
        GameState.roles[1].stats[71] = 1003;
        // Two enemy rows, matched by index to the codes, titles, skills, passives and weapons set
        // below.
        GameState.battleRows = new int[][] {{0, 0, 2, 1001, 3, 8, 6, 5, 0, 0, 1, 0, 0}, {0, 0, 2, 1002, 2, 6, 5, 7, 0, 0, 2, 0, 0}};
        GameState.battleCodes = new String[] {"m1", "m2"};
        GameState.battleTitles = new String[] {"Slime", "Bat"};
        // The slime gets skill 300002; the bat's 0 means it has none.
        GameState.battleSkills = new int[][] {{300002, 0}, {0}};
        GameState.battlePassives = new int[][] {{0}, {0}};
        GameState.battleWeapons = new int[] {400001, 400002};
        GameState.battleMode = 0;
    }

    /** The actions of a battle's text in order ("b" groups hold the actions of one turn). */
    private static List<JSONObject> actions(String text) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray groups = new JSONObject(text).getJSONArray("b");
        for (int i = 0; i < groups.length(); i++) {
            // optJSONArray returns null for an entry that is not an array, and the inner loop then
            // skips that entry.
            JSONArray group = groups.optJSONArray(i);
            for (int j = 0; group != null && j < group.length(); j++) {
                list.add(group.getJSONObject(j));
            }
        }
        return list;
    }

    /**
     * True if id is in ids either as a bare number or as the first element of a nested array,
     * which covers both list shapes read below.
     */
    private static boolean holds(JSONArray ids, int id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            Object entry = ids.get(i);
            if ((entry instanceof JSONArray ? ((JSONArray) entry).getInt(0) : ids.getInt(i)) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void battleEndsWithAWinnerAndItsTextParsesBackToTheEnginesHp() throws Exception {
        BattleEngine engine = new BattleEngine();
        // Outcome 1 or 2 names the winning side; 3, seen in later tests, is what a battle stopped
        // at the round limit gives.
        String text = engine.run();
        assertTrue(engine.outcome == 1 || engine.outcome == 2);
        assertTrue(engine.roundCount <= BattleEngine.MAX_ROUNDS);

        // Parsing the text back fills GameState; each of the four slots must match the engine's
        // unit key and its remaining hp, which is unitStats column 2 and key hc.
        JsonParser.parseJsonDispatch(text, 0);
        assertEquals(engine.outcome == 1, GameState.battleWon);
        List<String> keys = Arrays.asList(GameState.unitKeys);
        for (int slot = 0; slot < 4; slot++) {
            assertEquals(engine.unitKeys[slot], GameState.fieldIds[slot]);
            assertEquals(engine.unitStats[slot][2], GameState.fieldValues[slot][keys.indexOf("hc")]);
            assertEquals(GameState.tableValues[slot][keys.indexOf("wx")], GameState.fieldValues[slot][keys.indexOf("wx")]);
        }
        assertEquals("mh-m1", GameState.tableIds[2]);
        assertEquals("Wolf", GameState.tableNames[1]);
        assertEquals(300002, GameState.asIds[2][0]);
        assertEquals(300001, GameState.asIds[0][1]);
        assertEquals(400002, GameState.eqIds[1][0]);
        // The parser fills one row fewer than rowCapacity.
        assertEquals(GameState.rowCapacity - 1, GameState.loadedRows);
        JSONObject first = actions(text).get(0);
        assertEquals(first.getInt("dm"), GameState.statGrid[0][0][Arrays.asList(GameState.statKeys).indexOf("dm")]);
        assertEquals(first.getInt("tg"), GameState.statGrid[0][0][3]);
        // The losing side's two slots, 0 and 1 or 2 and 3, must both end at 0 hp.
        int loser = engine.outcome == 1 ? 2 : 0;
        assertEquals(0, GameState.fieldValues[loser][keys.indexOf("hc")] + GameState.fieldValues[loser + 1][keys.indexOf("hc")]);
    }

    @Test
    public void dodgedAttacksMissAndBlockedHitsAreMarked() throws Exception {
        GameState.roles[0].skillList.next = null;
        GameState.classTable[0][28] = 0;
        // Monster column 18 at 1000 makes every plain attack (ac 0) by an actor with ak below 20
        // end with no hit and no damage.
        GameState.monsterTable[0][18] = GameState.monsterTable[1][18] = 1000;
        int plain = 0;
        for (JSONObject a : actions(new BattleEngine().run())) {
            if (a.getInt("ac") == 0 && a.getInt("ak") < 20) {
                assertEquals(0, a.getInt("ht") + a.getInt("dm"));
                plain++;
            }
        }
        assertTrue(plain > 0);

        // sides reloads the tables, so the first half's column 18 value is gone.
        sides();
        GameState.roles[0].skillList.next = null;
        GameState.classTable[0][28] = 0;
        // Column 15 at 1000 instead marks every landed plain hit with gd 1 and no ct.
        GameState.monsterTable[0][15] = GameState.monsterTable[1][15] = 1000;
        int hits = 0;
        for (JSONObject a : actions(new BattleEngine().run())) {
            if (a.getInt("ac") == 0 && a.getInt("ak") < 20 && a.getInt("ht") == 1) {
                assertEquals(1, a.getInt("gd"));
                assertEquals(0, a.getInt("ct"));
                hits++;
            }
        }
        assertTrue(hits > 0);
    }

    @Test
    public void aStunnedUnitLosesItsTurnAndPoisonCostsHp() throws Exception {
        GameState.classTable[0][28] = 0;
        // Indexed by unit id. A unit hit by status 5141 in an action's ba list must show 5141 in
        // nf on its next action, and every bf entry of 5095 must carry a positive amount.
        boolean[] stunned = new boolean[40];
        int stuns = 0;
        int poisoned = 0;
        for (JSONObject a : actions(new BattleEngine().run())) {
            int actor = a.getInt("ak");
            if (stunned[actor]) {
                assertTrue(holds(a.getJSONArray("nf"), 5141));
                stunned[actor] = false;
            }
            if (holds(a.getJSONArray("ba"), 5141)) {
                stunned[a.getInt("tg")] = true;
                stuns++;
            }
            JSONArray statuses = a.getJSONArray("bf");
            for (int i = 0; i < statuses.length(); i++) {
                if (statuses.getJSONArray(i).getInt(0) == 5095) {
                    assertTrue(statuses.getJSONArray(i).getInt(1) > 0);
                    poisoned++;
                }
            }
        }
        assertTrue(stuns > 0);
        assertTrue(poisoned > 0);
    }

    @Test
    public void aWipedSideLosesAndTheDeadActNoMore() throws Exception {
        // Raising column 14, the monsters' attack as harmless treats it, to 400 lets the enemies
        // wipe the hero's side, so the outcome is 2.
        GameState.monsterTable[0][14] = GameState.monsterTable[1][14] = 400;
        BattleEngine engine = new BattleEngine();
        List<JSONObject> actions = actions(engine.run());
        assertEquals(2, engine.outcome);
        for (int slot = 0; slot < 2; slot++) {
            // Each dead unit has 1 in column 22 and 0 hp, and it never acts after the last action
            // (other than ac 4) that targeted it.
            assertEquals(1, engine.unitStats[slot][22]);
            assertEquals(0, engine.unitStats[slot][2]);
            int id = engine.unitStats[slot][19];
            int lastHit = -1;
            for (int i = 0; i < actions.size(); i++) {
                if (actions.get(i).getInt("tg") == id && actions.get(i).getInt("ac") != 4) {
                    lastHit = i;
                }
            }
            for (int i = lastHit + 1; i < actions.size(); i++) {
                assertFalse(actions.get(i).getInt("ak") == id);
            }
        }
        // Text with d at 0 parses as a lost battle.
        JsonParser.parseJsonDispatch("{d:0}", 0);
        assertFalse(GameState.battleWon);

        // With no enemy rows, side 1 wins at once, after zero rounds.
        GameState.battleRows = new int[0][];
        engine = new BattleEngine();
        engine.run();
        assertEquals(1, engine.outcome);
        assertEquals(0, engine.roundCount);
    }

    /** Takes the damage out of every attack: the hero's and the monsters' attack and weapons. */
    private static void harmless() {
        for (int col = 3; col <= 5; col++) {
            GameState.classTable[0][col] = 0;
        }
        for (int row = 0; row < 3; row++) {
            GameState.monsterTable[row][14] = 0;
        }
        for (int row = 0; row < 2; row++) {
            GameState.monsterWeaponTable[row][4] = GameState.monsterWeaponTable[row][6] = 0;
        }
    }

    @Test
    public void aBattleWithoutDamageStopsAtTheRoundLimit() throws Exception {
        GameState.roles[0].skillList.next = null;
        harmless();
        BattleEngine engine = new BattleEngine();
        String text = engine.run();
        // Without damage no side can fall, so the engine stops at MAX_ROUNDS with outcome 3, and
        // the text's d is 0.
        assertEquals(3, engine.outcome);
        assertEquals(BattleEngine.MAX_ROUNDS, engine.roundCount);
        assertEquals(0, new JSONObject(text).getInt("d"));
    }

    @Test
    public void aSkillWhoseRollFailsTakesNoHp() throws Exception {
        harmless();
        GameState.battleSkills = new int[][] {{0}, {0}};
        // The hero's second skill would take its target's whole HP, but its status roll always fails.
        GameState.skillTable[2][8] = 34;
        GameState.skillTable[2][9] = 99999;
        GameState.skillTable[2][13] = 0;
        BattleEngine engine = new BattleEngine();
        int misses = 0;
        for (JSONObject a : actions(engine.run())) {
            // A skill action (ac 1) with ht 0 counts as a miss.
            misses += a.getInt("ac") == 1 && a.getInt("ht") == 0 ? 1 : 0;
        }
        assertTrue(misses > 0);
        assertEquals(3, engine.outcome);
    }

    @Test
    public void aSideChangeOnTheHeroLeavesBothSidesAsTheyAre() throws Exception {
        harmless();
        GameState.roles[0].skillList.next = null;
        // Stat 0 leaves the wolf out, so the hero stands alone on its side.
        GameState.roles[1].stats[71] = 0;
        // The slime's second skill puts the side change (status 183) on the hero, alone on its side.
        GameState.battleSkills[0] = new int[] {300002, 300001};
        GameState.skillTable[2][11] = 183;
        BattleEngine engine = new BattleEngine();
        engine.run();
        assertEquals(3, engine.outcome);
        // leftCount 1 and rightCount 2 show that no unit changed sides.
        assertEquals("1 2", engine.leftCount + " " + engine.rightCount);
    }

    @Test
    public void aDeathInTheQueueCostsTheUnitsQueuedAfterItNoTurn() throws Exception {
        GameState.roles[0].skillList.next = null;
        GameState.battleSkills = new int[][] {{0}, {0}};
        // All four are as fast and none hands its turn on (chain) or stuns back, so each turn queues
        // them in slot order. The slime (slot 2) dies at its first hit; the bat (slot 3) neither
        // dies nor deals damage.
        GameState.classTable[0][19] = GameState.classTable[0][24] = GameState.classTable[0][28] = 0;
        for (int row = 0; row < 3; row++) {
            GameState.monsterTable[row][19] = 10;
            GameState.monsterTable[row][21] = 0;
        }
        // The slime gets 1 in column 13 and the bat 1000000, and the bat's attack and weapon
        // damage are zeroed, as the comment above describes.
        GameState.monsterTable[0][13] = 1;
        GameState.monsterTable[1][13] = 1000000;
        GameState.monsterTable[1][14] = GameState.monsterWeaponTable[1][4] = GameState.monsterWeaponTable[1][6] = 0;
        BattleEngine engine = new BattleEngine();
        List<JSONObject> actions = actions(engine.run());
        // The slime in slot 2 ends dead, with 1 in column 22.
        assertEquals(1, engine.unitStats[2][22]);
        // Counts the bat's actions since the hero's last one. Starting at -1 lets the hero's first
        // action pass, and every later hero action needs at least one bat action before it, so the
        // slime's death never skips the bat's turn.
        int batTurns = -1;
        for (JSONObject a : actions) {
            if (a.getInt("ac") <= 1 && a.getInt("ak") == engine.unitStats[0][19]) {
                assertTrue(batTurns != 0);
                batTurns = 0;
            }
            batTurns += a.getInt("ac") <= 1 && a.getInt("ak") == engine.unitStats[3][19] ? 1 : 0;
        }
    }

    @Test
    public void aSingleReadyHealingSkillIsUsedWhenWounded() throws Exception {
        // The hero's only skill gets a healing id (310900..310909).
        GameState.skillTable[1][30] = 310900;
        // The list's first node gets that id and the rest of the list is cut off, so it is the
        // hero's only skill.
        GameState.roles[0].skillList.next.itemId = 310900;
        GameState.roles[0].skillList.next.next = null;
        boolean used = false;
        BattleEngine engine = new BattleEngine();
        for (JSONObject a : actions(engine.run())) {
            // Any ac 1 action by the hero shows that the healing skill was used.
            used |= a.getInt("ac") == 1 && a.getInt("ak") == engine.unitStats[0][19];
        }
        assertTrue(used);
    }
}
