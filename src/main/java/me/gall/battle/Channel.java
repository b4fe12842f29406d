/*
 * Keeps the local friend list in the static friends Vector and drives the friend screens'
 * exchanges with the server. Each handle method sends one numbered request through
 * GameState.sendRequest. It then spins on GameState.busyScreen's timer until
 * GameState.requestTasks[n] finishes. The result goes into friends, GameState.friendRequests,
 * GameState.otherFriendRows or GameState.friendCandidates, and a numbered message with two buttons
 * is posted on LoadingScreen2.scene. Changed state is saved with SaveData.syncSection(true, 11);
 * each Channel built reads GameState.roles[0] for its levelGap, and addToFriends keeps friends
 * ordered by level, highest first.
 */
package me.gall.battle;

import com.game.savedata.SaveData;
import java.util.Enumeration;
import java.util.Vector;

public class Channel implements Runnable, Listener {
    /**
     * Shared by all instances and by every static method here. sortFriends swaps in a new Vector,
     * so code still holding the old reference no longer sees later changes to friends.
     */
    public static Vector friends = new Vector();
    /**
     * Set by startFriendBattle after a duel. When handleRefreshFriends rebuilds the list, this is
     * carried over along with enabled and opened.
     */
    public boolean battled;
    /**
     * Set by updateLevelGap: 0 when level is within 12 of GameState.roles[0].stats[64], 2 when
     * more than 12 above it, 1 when more than 12 below it.
     */
    public byte levelGap;
    public boolean enabled;
    public String name;
    public String title;
    public int level;
    public int power;
    /**
     * Win and loss counts are kept as decimal strings; startFriendBattle parses one, adds 1 and
     * writes it back.
     */
    public String wins = "0";
    public String losses = "0";
    public boolean premium;
    /**
     * Selection flag read by countMarked. handleDeleteMarked removes marked friends, and
     * handleListSync adds marked friendRequests to friends.
     */
    public boolean marked;
    /**
     * Set by challengeFriend after it grants its reward, whatever the roll.
     */
    public boolean opened;

    public Channel() {
        // Placeholder with empty name and title and with level and power of -1; handleLoadFriends
        // builds one only to run as a thread.
        this("", "", -1, -1, false);
    }

    /**
     * updateLevelGap runs here, so GameState.roles[0] must exist whenever any Channel is
     * built.
     */
    public Channel(String name, String title, int level, int power, boolean premium) {
        this.name = name;
        this.title = title;
        this.level = level;
        this.power = power;
        this.premium = premium;
        this.enabled = true;
        this.opened = false;
        this.battled = false;
        this.marked = false;
        updateLevelGap();
    }

    /**
     * A null array gives 0, but a null element inside the array throws NullPointerException.
     */
    static int countMarked(Channel[] entries) {
        int count = 0;
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].marked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Unlike the array version there is no null check here, and each element must be a Channel or
     * the cast fails.
     */
    static int countMarked(Vector entries) {
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (((Channel) entries.elementAt(i)).marked) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the first entry of each name and drops any entry whose name is already in friends,
     * keeping input order. If nothing is left it returns null, not an empty array. Example: names
     * a, b, a with b already a friend give just the first a.
     */
    private static Channel[] removeDuplicates(Channel[] entries) {
        Vector unique = new Vector();
        for (int i = 0; i < entries.length; i++) {
            unique.addElement(entries[i]);
            for (int prev = 0; prev < i; prev++) {
                if (entries[i].name.equals(entries[prev].name)) {
                    // Channel does not override equals, so removeElement finds this object by
                    // identity and undoes the add above.
                    unique.removeElement(entries[i]);
                    break;
                }
            }
            for (int f = 0; f < friends.size(); f++) {
                if (entries[i].name.equals(((Channel) friends.elementAt(f)).name)) {
                    unique.removeElement(entries[i]);
                    break;
                }
            }
        }
        if (unique.size() > 0) {
            Channel[] result = new Channel[unique.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (Channel) unique.elementAt(i);
            }
            return result;
        }
        return null;
    }

    /**
     * Case-sensitive substring match on title over friends in list order. Returns null, not an
     * empty array, when nothing matches; a null keyword throws NullPointerException.
     */
    static Channel[] searchByTitle(String keyword) {
        Enumeration e = friends.elements();
        Vector filtered = new Vector();
        while (e.hasMoreElements()) {
            Channel item = (Channel) e.nextElement();
            if (item.title.indexOf(keyword) >= 0) {
                filtered.addElement(item);
            }
        }
        if (filtered.isEmpty()) {
            return null;
        }
        Channel[] result = new Channel[filtered.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Channel) filtered.elementAt(i);
        }
        return result;
    }

    /**
     * Linear scan returning the first friend whose name equals friendName exactly, or null.
     */
    static Channel findByName(String friendName) {
        Enumeration e = friends.elements();
        while (e.hasMoreElements()) {
            Channel entry = (Channel) e.nextElement();
            if (entry.name.equals(friendName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Busy-waits on busyScreen until unit 15 finishes or the wait ends. 5108 is posted both when the
     * unit is unavailable and when the wait ends unfinished.
     */
    static void handleInviteResponse() {
        if (GameState.sendRequest(15)) {
            GameState.busyScreen.resetTimer();
            // Spins with no sleep. The loop ends on finish through break or when hasTimedOut turns
            // true, and the isFinished check after it tells the two apart.
            while (!GameState.busyScreen.hasTimedOut()) {
                if (GameState.requestTasks[15].isFinished()) {
                    LoadingScreen2.scene.post(118, 5120);
                    LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                    break;
                }
            }
            if (!GameState.requestTasks[15].isFinished()) {
                LoadingScreen2.scene.post(118, 5108);
                LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        } else {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        // Cleanup runs only when busyScreen exists and reports finished; otherwise busyScreen is
        // left as it is.
        if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            GameState.busyScreen.cleanup();
        }
    }

    /**
     * Sends request 17, then reads the md field of its response. The values 4005 and 4004 each
     * post their own message, and any other md value ends the wait with nothing posted. A null md
     * commits the selection: marked friendRequests join friends and the request list is cleared.
     */
    static void handleListSync() {
        if (GameState.sendRequest(17)) {
            GameState.busyScreen.resetTimer();
            while (!GameState.busyScreen.hasTimedOut()) {
                if (GameState.requestTasks[17].isFinished()) {
                    String detail = JsonParser.extractBetween(GameState.requestTasks[17].response, "md", ":", ",");
                    if (detail != null) {
                        // The md text is compared as a string against String.valueOf of each
                        // number.
                        if (detail.equals(String.valueOf(4005))) {
                            LoadingScreen2.scene.post(118, 5125);
                            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                        } else if (detail.equals(String.valueOf(4004))) {
                            // The second comma field of each events4004 row goes into a fresh
                            // eventQueue, and a row with no comma throws
                            // ArrayIndexOutOfBoundsException. events4004 is cleared afterwards.
                            GameState.eventQueue = new Vector(GameState.events4004.length);
                            for (int i = 0; i < GameState.events4004.length; i++) {
                                String[] split = GameState.events4004[i].row.split(",");
                                GameState.eventQueue.addElement(split[1]);
                            }
                            GameState.events4004 = null;
                            LoadingScreen2.scene.post(118, 5126);
                            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                        }
                    } else {
                        // This path needs friendRequests to be non-null. addToFriends inserts by
                        // level and skips a name already met before the insertion point.
                        for (int i = 0; i < GameState.friendRequests.length; i++) {
                            if (GameState.friendRequests[i].marked) {
                                GameState.friendRequests[i].addToFriends();
                            }
                        }
                        GameState.friendRequests = null;
                        SaveData.syncSection(true, 11);
                    }
                    break;
                }
            }
            if (!GameState.requestTasks[17].isFinished()) {
                LoadingScreen2.scene.post(118, 5108);
                LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        } else {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            GameState.busyScreen.cleanup();
        }
    }

    /**
     * Sends request 16. Once it finishes, every marked entry is removed from friends and section
     * 11 is saved.
     */
    static void handleDeleteMarked() {
        if (GameState.sendRequest(16)) {
            GameState.busyScreen.resetTimer();
            while (!GameState.busyScreen.hasTimedOut()) {
                if (GameState.requestTasks[16].isFinished()) {
                    for (int i = 0; i < friends.size(); i++) {
                        Channel friend = (Channel) friends.elementAt(i);
                        if (friend.marked) {
                            friends.removeElement(friend);
                            // removeElement shifts later entries left, so stepping i back
                            // re-checks the index that now holds the next friend. Example: with A
                            // and B both marked, removing A at 0 moves B to 0, and i comes back to
                            // 0 for it.
                            i--;
                        }
                    }
                    SaveData.syncSection(true, 11);
                    LoadingScreen2.scene.post(118, 5119);
                    LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                    break;
                }
            }
            if (!GameState.requestTasks[16].isFinished()) {
                LoadingScreen2.scene.post(118, 5108);
                LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        } else {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            GameState.busyScreen.cleanup();
        }
    }

    static void handleLoadFriends() {
        // Cleared first so that a failed or unfinished load leaves no earlier candidates behind.
        GameState.friendCandidates = null;
        if (GameState.sendRequest(14)) {
            // Without a closed busyScreen the wait cannot run on this thread. A worker polls unit 14
            // for up to 5 seconds instead.
            if (GameState.busyScreen == null || !GameState.busyScreen.isFinished()) {
                // The worker's run fills friendCandidates later, and this method returns at once,
                // so the candidates are not yet there when it returns.
                Thread worker = new Thread(new Channel());
                worker.start();
            } else {
                GameState.busyScreen.resetTimer();
                while (!GameState.busyScreen.hasTimedOut()) {
                    if (GameState.requestTasks[14].isFinished()) {
                        // If GameState.ready is false, 5484 is posted and friendCandidates stays
                        // null. If ready but no pending rows exist, 5109 is posted.
                        if (!GameState.ready) {
                            LoadingScreen2.scene.post(118, 5484);
                            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                        } else if ((GameState.friendCandidates = drainPendingFriends()) == null) {
                            LoadingScreen2.scene.post(118, 5109);
                            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                        }
                        break;
                    }
                }
                if (!GameState.requestTasks[14].isFinished()) {
                    LoadingScreen2.scene.post(118, 5108);
                    LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                }
                // Cleanup is unconditional here because this branch is entered only with
                // busyScreen finished.
                GameState.busyScreen.cleanup();
            }
        } else if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            GameState.busyScreen.cleanup();
        }
    }

    /**
     * Two requests run in sequence: request 9's result is applied through applyFriendUpdates, and
     * request 18 is sent only after 9 has finished. The rows from 18 then replace friends as a
     * whole.
     */
    static void handleRefreshFriends() {
        if (GameState.sendRequest(9)) {
            GameState.busyScreen.resetTimer();
            while (!GameState.busyScreen.hasTimedOut()) {
                if (GameState.requestTasks[9].isFinished()) {
                    applyFriendUpdates();
                    break;
                }
            }
            if (!GameState.requestTasks[9].isFinished()) {
                LoadingScreen2.scene.post(118, 5108);
                LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            } else if (GameState.sendRequest(18)) {
                GameState.busyScreen.resetTimer();
                while (!GameState.busyScreen.hasTimedOut()) {
                    if (GameState.requestTasks[18].isFinished()) {
                        // Drained before the ready check, so the pending rows are used up even
                        // when the not-ready message is shown.
                        Channel[] refreshed = drainPendingFriends();
                        if (!GameState.ready) {
                            LoadingScreen2.scene.post(118, 5484);
                            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                        } else if (refreshed == null) {
                            // An empty drain clears friends entirely.
                            friends.removeAllElements();
                        } else {
                            // Only enabled, opened and battled are copied from the old entry with
                            // the same name. Other fields come from the fresh entries, whose wins
                            // and losses start at "0" and marked at false.
                            for (int i = 0; i < refreshed.length; i++) {
                                for (int j = 0; j < friends.size(); j++) {
                                    Channel old = (Channel) friends.elementAt(j);
                                    if (refreshed[i].name.equals(old.name)) {
                                        refreshed[i].enabled = old.enabled;
                                        refreshed[i].opened = old.opened;
                                        refreshed[i].battled = old.battled;
                                        break;
                                    }
                                }
                            }
                            // The old list is cleared only after the copy above, since the copy
                            // reads it. Adding back through addToFriends sorts by level and drops
                            // names repeated before the insertion point.
                            friends.removeAllElements();
                            for (int i = 0; i < refreshed.length; i++) {
                                refreshed[i].addToFriends();
                            }
                        }
                        SaveData.syncSection(true, 11);
                        break;
                    }
                }
                if (!GameState.requestTasks[18].isFinished()) {
                    LoadingScreen2.scene.post(118, 5108);
                    LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                }
            }
        } else {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            GameState.busyScreen.cleanup();
        }
    }

    /**
     * Counts the leading non-null type14Names up to 100, so the first null ends the run even if
     * later slots are filled. Each Channel takes type14Ids as name, type14Names as title, column 4
     * as level, column 3 as power, and column 12 equal to 1 as premium.
     */
    static Channel[] drainPendingFriends() {
        int available = 0;
        for (int i = 0; i < 100 && GameState.type14Names[i] != null; i++) {
            available++;
        }
        if (available == 0) {
            return null;
        }
        Channel[] result = new Channel[available];
        for (int i = 0; i < available; i++) {
            result[i] = new Channel(GameState.type14Ids[i], GameState.type14Names[i], GameState.type14Values[i][4], GameState.type14Values[i][3],
                    GameState.type14Values[i][12] == 1);
        }
        // The three arrays are replaced with empty ones, so a second call returns null until they
        // are filled again. type14Values gets heroKeys.length columns per row.
        GameState.type14Values = new int[100][GameState.heroKeys.length];
        GameState.type14Ids = new String[100];
        GameState.type14Names = new String[100];
        return result;
    }

    /**
     * Applies three batches of event rows: events4003 removes friends by name, events4001 appends
     * to friendRequests, and events4002 appends to otherFriendRows. Each batch is set to null and
     * section 11 is saved after the batch is applied.
     */
    static void applyFriendUpdates() {
        Channel[] merged;
        int i;
        if (GameState.events4003 != null && GameState.events4003.length > 0) {
            for (i = 0; i < GameState.events4003.length; i++) {
                // Only the first comma field, the name, is read from each row.
                String[] split = GameState.events4003[i].row.split(",");
                Channel removed = findByName(split[0]);
                if (removed != null) {
                    friends.removeElement(removed);
                }
            }
            GameState.events4003 = null;
            SaveData.syncSection(true, 11);
        }
        if (GameState.events4001 != null && GameState.events4001.length > 0) {
            int count;
            if (GameState.friendRequests == null) {
                GameState.friendRequests = new Channel[GameState.events4001.length];
                for (i = 0; i < GameState.friendRequests.length; i++) {
                    String[] split = GameState.events4001[i].row.split(",");
                    // Rows have the form name,title,level,power,premium. A non-numeric level or
                    // power throws NumberFormatException, and fewer than five fields throw
                    // ArrayIndexOutOfBoundsException; either leaves events4001 in place.
                    GameState.friendRequests[i] = new Channel(split[0], split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3]),
                            split[4].equals("1"));
                }
            } else {
                // Existing requests come first and new ones follow, so removeDuplicates keeps the
                // older entry when a name repeats. Example: 2 existing plus 3 new give count 5,
                // with indices 2 to 4 taking merged[0] to merged[2].
                count = GameState.friendRequests.length + GameState.events4001.length;
                merged = new Channel[GameState.events4001.length];
                for (i = 0; i < merged.length; i++) {
                    String[] split = GameState.events4001[i].row.split(",");
                    merged[i] = new Channel(split[0], split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3]),
                            split[4].equals("1"));
                }
                Channel[] existing = GameState.friendRequests;
                GameState.friendRequests = new Channel[count];
                for (i = 0; i < count; i++) {
                    GameState.friendRequests[i] = i < existing.length ? existing[i] : merged[i - existing.length];
                }
            }
            // Becomes null when every entry repeats an earlier name or is already a friend.
            GameState.friendRequests = removeDuplicates(GameState.friendRequests);
            GameState.events4001 = null;
            SaveData.syncSection(true, 11);
        }
        if (GameState.events4002 != null && GameState.events4002.length > 0) {
            int count;
            if (GameState.otherFriendRows == null) {
                GameState.otherFriendRows = new Channel[GameState.events4002.length];
                for (i = 0; i < GameState.otherFriendRows.length; i++) {
                    String[] split = GameState.events4002[i].row.split(",");
                    GameState.otherFriendRows[i] = new Channel(split[0], split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3]),
                            split[4].equals("1"));
                }
            } else {
                // Same append-then-dedupe as for friendRequests, also checked by name against
                // friends.
                count = GameState.otherFriendRows.length + GameState.events4002.length;
                merged = new Channel[GameState.events4002.length];
                for (i = 0; i < merged.length; i++) {
                    String[] split = GameState.events4002[i].row.split(",");
                    merged[i] = new Channel(split[0], split[1], Integer.parseInt(split[2]), Integer.parseInt(split[3]),
                            split[4].equals("1"));
                }
                Channel[] existing = GameState.otherFriendRows;
                GameState.otherFriendRows = new Channel[count];
                for (i = 0; i < count; i++) {
                    GameState.otherFriendRows[i] = i < existing.length ? existing[i] : merged[i - existing.length];
                }
            }
            GameState.otherFriendRows = removeDuplicates(GameState.otherFriendRows);
            GameState.events4002 = null;
            SaveData.syncSection(true, 11);
        }
    }

    /**
     * levelGap is stored, not worked out when read. After GameState.roles[0].stats[64] changes,
     * each friend's gap is stale until this runs.
     */
    static void refreshAllLevelGaps() {
        Enumeration e = friends.elements();
        while (e.hasMoreElements()) {
            Channel entry = (Channel) e.nextElement();
            entry.updateLevelGap();
        }
    }

    /**
     * Rebuilds the list by inserting each friend into a new Vector. Equal levels come out in
     * reverse of their old order, because insertSorted puts a new entry before the first one of
     * equal or lower level: X(20), Y(20) becomes Y, X.
     */
    static void sortFriends() {
        Vector sorted = new Vector(friends.size());
        Enumeration e = friends.elements();
        while (e.hasMoreElements()) {
            ((Channel) e.nextElement()).insertSorted(sorted);
        }
        friends = sorted;
    }

    /**
     * Inserts before the first entry whose level is not above this one, giving highest level
     * first. Example: levels 30, 20, 10 plus a new 20 give 30, new 20, 20, 10, and a new 5 is
     * appended. A matching name met before the insertion point returns without adding.
     */
    void insertSorted(Vector list) {
        if (list.isEmpty()) {
            list.addElement(this);
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (((Channel) list.elementAt(i)).name.equals(name)) {
                return;
            }
            if (this.level >= ((Channel) list.elementAt(i)).level) {
                list.insertElementAt(this, i);
                break;
            }
        }
        // An unchanged size means the loop inserted nothing, so the entry goes at the end.
        if (list.size() == size) {
            list.addElement(this);
        }
    }

    /**
     * Grants one random reward by roll. Below 45 gives 1 to 9 through addCurrency with second
     * argument 0. 89 to 91 gives an item from pickIndex(true), 92 to 94 an item from
     * pickGiftIndex, 95 and 96 an item id from 830010 to 830015, and 97 and 98 one from 830140 to
     * 830144. Every other roll gives 1 to 5 through addCurrency with second argument 1; for
     * example, roll 93 takes the pickGiftIndex branch.
     */
    void challengeFriend(Event scene) {
        int roll = GameState.random(0, 100);
        if (roll < 45) {
            GameState.giftMoney = GameState.random(1, 9);
            GameState.addCurrency(0, 0, GameState.giftMoney, null);
            scene.post(118, 4982);
            scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        } else if (roll >= 89 && roll != 99) {
            if (roll < 92) {
                int ri = GameState.pickIndex(true);
                // giftItem takes column 33 of the chosen row; the fixed-id branches below find the
                // row by that same column instead.
                GameState.giftItem = GameState.itemTable[ri][33];
                GameState.addItem(ri, 1);
                scene.post(118, 5017);
                scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            } else if (roll < 95) {
                int ri = GameState.pickGiftIndex();
                GameState.giftItem = GameState.itemTable[ri][33];
                GameState.addItem(ri, 1);
                scene.post(118, 5017);
                scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            } else if (roll < 97) {
                GameState.giftItem = GameState.random(830010, 830015);
                GameState.addItem(GameState.indexOf(GameState.giftItem, GameState.itemTable, 33), 1);
                scene.post(118, 5017);
                scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            } else if (roll < 99) {
                GameState.giftItem = GameState.random(830140, 830144);
                GameState.addItem(GameState.indexOf(GameState.giftItem, GameState.itemTable, 33), 1);
                scene.post(118, 5017);
                scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        } else {
            GameState.giftTokens = GameState.random(1, 5);
            GameState.addCurrency(0, 1, GameState.giftTokens, null);
            scene.post(118, 4983);
            scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        // Sections 11, 8, 3 and 1 are saved after opened is set.
        this.opened = true;
        SaveData.syncSection(true, 11);
        SaveData.syncSection(true, 8);
        SaveData.syncSection(true, 3);
        SaveData.syncSection(true, 1);
        EventTracker.send("Open_FriednBox");
    }

    /**
     * Example: with roles[0].stats[64] at 30, level 43 gives 2, levels 18 to 42 give 0, and level
     * 17 or lower gives 1.
     */
    public void updateLevelGap() {
        if (this.level - GameState.roles[0].stats[64] > 12) {
            this.levelGap = 2;
        } else if (this.level - GameState.roles[0].stats[64] < -12) {
            this.levelGap = 1;
        } else {
            this.levelGap = 0;
        }
    }

    /**
     * Goes through insertSorted, so a name already placed before the insertion point is not added
     * twice.
     */
    void addToFriends() {
        insertSorted(friends);
    }

    void startFriendBattle() {
        // Sends request 20. Once it finishes, it sets up and enters a duel, then records the
        // outcome on this friend.
        if (GameState.sendRequest(20)) {
            GameState.busyScreen.resetTimer();
            while (!GameState.busyScreen.hasTimedOut()) {
                if (GameState.requestTasks[20].isFinished()) {
                    try {
                        GameState.setBattleMode(4);
                        GameState.loadRowData(0, GameState.tableValues, GameState.tableIds, GameState.tableNames);
                        GameState.duelFlags[0] = true;
                        GameState.createRecords(GameState.cardList, 0);
                        GameState.clearCarriedDamage();
                        GameState.duelPhase = 2;
                        // duelPhase is 2 just above, so this selects cardList[0].
                        GameState.selectCard(GameState.cardList[GameState.duelPhase - 2]);
                        GameState.pendingAction = 4;
                        GameState.setState((byte) 9);
                        // battleWon is read as it stands once setState returns.
                        if (GameState.battleWon) {
                            this.wins = String.valueOf(Integer.parseInt(this.wins) + 1);
                        } else {
                            this.losses = String.valueOf(Integer.parseInt(this.losses) + 1);
                        }
                        this.battled = true;
                        SaveData.syncSection(true, 11);
                        GameState.showPage(9);
                        EventTracker.send("Battle_FriendPK");
                    } catch (Exception ex) {
                        LoadingScreen2.scene.post(118, 5468);
                        LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
                    }
                    break;
                }
            }
            if (!GameState.requestTasks[20].isFinished()) {
                LoadingScreen2.scene.post(118, 5108);
                LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        } else {
            LoadingScreen2.scene.post(118, 5108);
            LoadingScreen2.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
        }
        if (GameState.busyScreen != null && GameState.busyScreen.isFinished()) {
            GameState.busyScreen.cleanup();
        }
    }

    /**
     * Spins without sleeping for up to 5000 ms. If unit 14 never finishes, friendCandidates stays
     * null.
     */
    @Override
    public void run() {
        // The 5000 ms bound is wall time from currentTimeMillis, not a count of loop passes.
        long startMs = System.currentTimeMillis();
        while (System.currentTimeMillis() - startMs < 5000) {
            if (GameState.requestTasks[14].isFinished()) {
                GameState.friendCandidates = drainPendingFriends();
                return;
            }
        }
    }
}
