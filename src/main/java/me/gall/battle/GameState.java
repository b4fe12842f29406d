package me.gall.battle;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.core.StreamUtil;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;

/**
 * The game: the canvas that the MIDlet makes current and the thread that runs its loop. It holds
 * the game's statics.
 */
public class GameState extends BaseCanvas implements Runnable, Component {

    public static boolean started;
    public static boolean paused;
    /** The running game; destroyApp stops it. */
    public static GameState service;
    /** Frame counter, raised once a loop. */
    public static long tick;
    /** The game state that setState switches to (18: a cache file failed its check). */
    public static byte state;
    /** The save slot: the suffix of the slot's record store names. */
    public static int currentSlot;

    // Requests to the game server (HttpRequestTask, ServerRequest) and their results.

    /** The player's pass code, sent as pd. */
    public static String deviceId;
    /** The game server's page; null until the router lookup or the login reply gives it. */
    public static String serverUrl;
    /** False while the network must not be used: requests then fail at once. */
    public static boolean canLoad = true;
    /** The distribution channel that request 199 reports. */
    public static String channelCode;
    /** The game version that request 180 reports. */
    public static int gameVersion;
    /** The message that request 181 sends: its channel id (2000: system) and text. */
    public static int pendingMsgId;
    public static String pendingMsgText;
    /** The message being typed; emptied once it is sent. */
    public static StringBuffer messageBuffer = new StringBuffer();
    /** The last reply's status text ("失败" after a failure), and whether it was empty. */
    public static String statusMessage;
    public static boolean emptyResponse;

    /** Reads the whole stream as UTF-8 text. */
    public static String readString(java.io.InputStream in) throws java.io.IOException {
        return new String(app.core.StreamUtil.readAll(in), "UTF-8");
    }

    /** The login reply (152) has been applied: the server's lists can be used. */
    public static boolean ready;
    /** The first friend sync (122) has been sent. */
    public static boolean firstVisit;
    /** The chosen channel (cid = selectedIndex + 1), target (pet) id and selected codes (104). */
    public static int selectedIndex;
    public static int targetId;
    public static StringBuffer selectedCodes = new StringBuffer();
    /** A stream that reads the replies itself while it is open and ready; none is open yet. */
    public static ReplySession session;
    /** What the analytics report (EventTracker): difficulty 0..3, map (0-based), arena band 0..9. */
    public static int difficulty;
    public static int mapIndex;
    public static int arenaBand;
    /** The two buttons of a result dialog ([0], [1]) and the announcement's button ([8]). */
    public static Object[] buttonSprites = new Object[9];

    public interface ReplySession {
        boolean isOpen();

        boolean isReady();
    }

    /** After the login reply (152): the server's lists can be used. */
    public static void afterInitialResponse() {
        ready = true;
    }

    /** The reply used for a timed request (111, 112) that brought nothing: no change. */
    public static String defaultResponse(int offset, int type) {
        return "{}";
    }

    /** The requests' pool is made with the game. */
    public GameState() {
        // Runs on construction, before run() starts, so requests can be obtained from the first
        // loop onward.
        ServerRequest.initPool();
    }

    // The friend list (Channel) and the requests it waits on.

    /** The request of each type, as sendRequest last sent it; [8] is the version check. */
    public static HttpRequestTask[] requestTasks = new HttpRequestTask[32];
    /** Players who may become friends (120); the marked ones are invited (121). */
    public static Channel[] friendCandidates;
    /** Friend requests received (4001 rows); the marked ones are synced (122) into the friends. */
    public static Channel[] friendRequests;
    /** The other list of friend rows (4002). */
    public static Channel[] otherFriendRows;
    /** Server event rows by code: 4001 and 4002 entries, 4003 removed names, 4004 queued ones. */
    public static EventRow[] events4001;
    public static EventRow[] events4002;
    public static EventRow[] events4003;
    public static EventRow[] events4004;
    public static java.util.Vector eventQueue;
    /** The friend being battled (104). */
    public static Channel currentChannel;
    /** The friend box's last gifts: money amount, item id, token amount. */
    public static int giftMoney;
    public static int giftItem;
    public static int giftTokens;

    /**
     * Sends request n (of type n) and reads its reply on a new thread; a reply's "i" list fills the
     * list of type 1, 2 or 4, or for 14 and 18 the friend rows (type14). False, and nothing is sent,
     * when the router lookup leaves the game server's address unknown: while canLoad is false, or
     * when its reply names no server (a failed lookup falls back to a fixed address).
     */
    public static boolean sendRequest(int n) {
        // With no known server, the router lookup (32) runs first on this thread and blocks.
        if (serverUrl == null) {
            startTask(32, null, true);
        }
        // The lookup can leave serverUrl null, so it is checked again before anything is sent.
        if (serverUrl == null) {
            return false;
        }
        // Set before the thread starts, so the reply's "i" list is parsed as type n; a later call
        // overwrites it.
        listType = n;
        // Replaces the task last sent for this type; n must be 0..31.
        requestTasks[n] = new HttpRequestTask(n, 0);
        requestTasks[n].start();
        return true;
    }

    /** Runs ServerRequest type, on this thread when wait is set, reporting to scene. */
    public static void startTask(int type, Event scene, boolean wait) {
        ServerRequest request = ServerRequest.obtain(type, scene);
        // wait runs the request on the calling thread, which blocks until it ends; otherwise it
        // runs on a new thread.
        if (wait) {
            request.run();
        } else {
            new Thread(request).start();
        }
    }

    /** The units of request 3's second record: one unit of the kind at the level. */
    public static Role[] buildRecords(byte kind, int level) {
        Role unit = new Role();
        unit.ident = "0";
        unit.name = "";
        // The stats indices of "yp" and "lv" in heroStatIndices: 79 holds the kind and 64 the
        // level.
        unit.stats[79] = kind;
        unit.stats[64] = level;
        return new Role[] {unit};
    }

    /** The queued server events of this code as rows; the rows kept so far when none came. */
    private static EventRow[] eventRows(int code, EventRow[] kept) {
        java.util.Vector rows = new java.util.Vector();
        // qsTexts runs parallel to qdValues; a null qdValues, meaning no queue arrived, gives no
        // rows.
        for (int i = 0; qdValues != null && i < qdValues.length; i++) {
            if (qdValues[i] == code) {
                rows.addElement(new EventRow(qsTexts[i]));
            }
        }
        if (rows.isEmpty()) {
            // An empty result keeps the previous rows, so a reply without this code never clears
            // the list.
            return kept;
        }
        EventRow[] result = new EventRow[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /** A random row of itemTable (for a gift of the friend box). */
    public static int pickIndex(boolean gift) {
        // gift is not used; rows 0..length-1 are equally likely, and an empty table gives 0.
        return random(0, itemTable.length);
    }

    public static int pickGiftIndex() {
        return pickIndex(true);
    }

    // The friend duel (Channel.startFriendBattle): the friend's units of the 104 reply ("a") are
    // the right side of the battle that state 9 runs; battleWon then tells whether it was won.

    public static boolean[] duelFlags = new boolean[1];
    public static int duelPhase;
    public static int pendingAction;
    /** The player's side of the duel, and its lead. */
    public static Role[] cardList = new Role[1];
    public static Role selectedCard;
    public static int page;

    /** The battle mode of the next battle (4: a duel). */
    public static void setBattleMode(int mode) {
        battleMode = mode;
    }

    /** The right side of the next battle: the parsed units ("a") from row first on; none throws. */
    public static void loadRowData(int first, int[][] rows, String[] codes, String[] titles) {
        int count = 0;
        // Counts units up to the first null code or the end of the array: codes {x, y, null} read
        // from 0 give 2.
        while (first + count < codes.length && codes[first + count] != null) {
            count++;
        }
        if (count == 0) {
            throw new IllegalStateException("The reply has no units");
        }
        battleRows = new int[count][];
        battleCodes = new String[count];
        battleTitles = new String[count];
        battleSkills = new int[count][];
        battlePassives = new int[count][];
        battleWeapons = new int[count];
        for (int i = 0; i < count; i++) {
            // Cloned, so a later parse into the shared arrays leaves the battle's units unchanged.
            battleRows[i] = rows[first + i].clone();
            battleCodes[i] = codes[first + i];
            battleTitles[i] = titles[first + i];
            // Their skills ("as"), passives ("ps") and weapon (the first of "eq").
            battleSkills[i] = asIds[first + i].clone();
            battlePassives[i] = psIds[first + i].clone();
            // Only the first equipment id is taken as the weapon.
            battleWeapons[i] = eqIds[first + i][0];
        }
    }

    /** Fills list with the party's roles from role first on. */
    public static void createRecords(Role[] list, int first) {
        for (int i = 0; i < list.length; i++) {
            // Copies references, not roles; first + list.length must not exceed the 5 roles.
            list[i] = roles[first + i];
        }
    }

    /** No damage is carried into a new duel. */
    public static void clearCarriedDamage() {
        java.util.Arrays.fill(carriedDamage, 0);
    }

    public static void selectCard(Role card) {
        selectedCard = card;
    }

    public static void showPage(int n) {
        page = n;
    }

    /** The spinner that runs the account tasks: its first paint starts the task that begin queued. */
    public static LoadingScreen taskSpinner = new LoadingScreen();
    /** The screen that shows a failed backup upload (PlayerData.backupSave). */
    public static Screen backupScreen;
    /** The game-service player that the last login loaded. */
    public static me.gall.sgp.sdk.entity.app.SgpPlayer playerData;
    /** The current slot's record store, as a backup writes it out. */
    public static com.game.savedata.CacheDatabase recordStore;
    /** The spinner that LoadingScreen2 shows while a request waits. */
    public static TileLayer loadingSprite;
    /** The busy screen of a request that the game waits on; null while there is none. */
    public static LoadingScreen2 busyScreen;
    /**
     * The Graphics that drawCanvas pre-draws the game on before a busy screen shows; a preloading
     * LoadingScreen2.start points it at busyScreen's frame.
     */
    public static Graphics canvasGraphics;
    /** Busy-screen flags: busy while one runs and 3 ticks after; needsRedraw once it closed. */
    public static boolean busy, needsRedraw, actionPending, cutsceneActive;

    static {
        try {
            // A missing image makes class initialisation fail, after which GameState cannot be
            // used at all.
            loadingSprite = new TileLayer(7, 7, 0, Image.createImage("/loading"), true);
            Screen.frameLayer = new TileLayer(2, 2, 0, Image.createImage("/frame"), false);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's message texts by number (TextRenderer.formatMessage). */
    public static String[] messages;
    /** The point that a box of anchor 11 opens from or closes to (NinePatchBox.createAnchored). */
    public static int anchorX;
    public static int anchorY;
    private static final Hashtable sounds = new Hashtable();
    private static final Hashtable splashes = new Hashtable();

    private volatile boolean running;

    @Override
    public void run() {
        // Set before loading, so Event.refresh can repaint through it from the start.
        service = this;
        running = true;
        try {
            loadData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The start loads the settings and the save of the current slot into the game's data.
        com.game.savedata.SaveData.syncCommandStore(false);
        // The slot's save is read after the settings.
        com.game.savedata.SaveData.syncSection(false, 0);
        // Both reads finish before the first frame is painted.
        while (running) {
            // One tick per loop: a 50 ms sleep plus the paint time, so at most 20 ticks a second.
            tick++;
            paused = false;
            com.game.savedata.SaveData.updateSaveState();
            repaint();
            try {
                // Sleeps after each paint; an interrupt ends the loop and the thread.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void setState(byte next) {
        state = next;
        // State 9 is a battle: it is fought at once and its text read back ("d": won).
        if (next == 9) {
            // The whole battle runs on the caller's thread before setState returns; its parsed
            // text sets battleWon.
            JsonParser.parseJsonDispatch(new BattleEngine().run(), 0);
        }
    }

    public void stop() {
        // running is volatile, so the loop sees this from another thread and stops after its
        // current frame.
        running = false;
    }

    /** The sound effect with this id, made once from the resource "/id" (8-bit mono PCM, 8 kHz). */
    public static synchronized AudioTrack getSound(int id) {
        // Keys are boxed Integers, so get and put must both use the int id.
        AudioTrack sound = (AudioTrack) sounds.get(id);
        if (sound == null) {
            byte[] pcm;
            try {
                pcm = StreamUtil.readAll(MIDPHelper.b(GameState.class, "/" + id));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // MODE_STATIC holds the whole clip, so the buffer size is the PCM length; 8-bit mono
            // at 8 kHz is 8000 bytes a second.
            sound = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_8BIT, pcm.length, AudioTrack.MODE_STATIC);
            sound.write(pcm, 0, pcm.length);
            sounds.put(id, sound);
        }
        return sound;
    }

    /** Paints the game's picture on g. */
    public static void drawCanvas(Graphics g) {
        IMARPGAndroid.game.onPaint(g);
    }

    /** Plays the sound from its start. */
    public static void playSound(AudioTrack sound) {
        // Stopping and reloading the static data rewinds the track, so a sound already playing
        // restarts from its beginning.
        sound.stop();
        sound.reloadStaticData();
        sound.play();
    }

    /** Draws splash picture n, made once from the resource "/splashn", centred on the screen. */
    public static synchronized void drawSplash(Graphics g, int n) {
        Image splash = (Image) splashes.get(n);
        if (splash == null) {
            try {
                splash = Image.createImage("/splash" + n);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            splashes.put(n, splash);
        }
        // Centred on (160, 240).
        g.drawImage(splash, WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    @Override
    public void onPaint(Graphics g) {
        // The frame bitmap is reused, so the whole frame is cleared before each paint.
        g.setColor(0x000000);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (taskSpinner.isActive()) {
            taskSpinner.paint(g);
        }
        com.game.savedata.SaveData.drawStatusMessage(g);
    }

    // The game's data: party, lists, tables and the helpers that read them.

    /** The party: roles[0] is the player, roles[1..] the allies (stats[71] > 0 when present). */
    public static Role[] roles;
    /** The 13 item lists, each a sentinel head; [12] holds the equipped armour. */
    public static ChainNode[] inventoryLists;
    /** Item type table: column 12, tens digit = category. */
    public static int[][] typeTable;
    /** The source of random(). */
    public static java.util.Random randomSource = new java.util.Random();

    /** A random int in [low, high); low when the range is empty. */
    public static int random(int low, int high) {
        // random(1000, 10000) gives 1000..9999; when high <= low, nextInt is skipped, since
        // nextInt of 0 or less throws.
        return high <= low ? low : low + randomSource.nextInt(high - low);
    }

    /** The first row of table whose column col holds value, or -1. */
    public static int indexOf(int value, int[][] table, int col) {
        // A linear scan; with duplicate values, the first row wins.
        for (int row = 0; row < table.length; row++) {
            if (table[row][col] == value) {
                return row;
            }
        }
        return -1;
    }

    /** Numbers kept as text (amounts, stat texts): text -> int. */
    public static int parseIntValue(String text) {
        // Surrounding spaces are trimmed; null or other non-numeric text throws.
        return Integer.parseInt(text.trim());
    }

    /** int -> the text parseIntValue reads back. */
    public static String toText(int value) {
        return String.valueOf(value);
    }

    /** Merges an amount: op 0 adds, 1 subtracts, any other op replaces. */
    public static int combine(int old, int op, int amount) {
        // combine(10, 1, 3) gives 7, combine(10, 0, 3) gives 13, and combine(10, 2, 3) gives 3.
        return op == 0 ? old + amount : op == 1 ? old - amount : amount;
    }

    // The saved game (SaveData): store names, settings, the player's record, the grid, the team
    // and the quests. Arrays are allocated here because the save is read into them.

    /** The record store of the current slot's save, and the settings (command) store. */
    public static String platformKey = "MM_ANDROID_RPG1_0";
    public static String commandStoreName = "MM_ANDROID_RPG1_COMMAND";
    /** Sound on (1) or off (0): music and effects. */
    public static int[] soundFlags = {1, 1};
    /** Per slot: the class (stats[71]), the level (stats[64]) and the title of its player. */
    public static String[][] slotSummaries = {{"", "", ""}, {"", "", ""}, {"", "", ""}};
    public static boolean featureUnlocked;
    public static boolean optionEnabled;
    /** 0 unpaid; a save read back gives 2 for any paid state. */
    public static byte purchaseMode;
    public static boolean devMode;
    public static short[] unlockFlags = new short[7];
    /** The 16 item blocks of the header record. */
    public static byte[] itemStatus = new byte[16];
    public static int[] cooldowns2 = new int[16];
    public static short[] regDefault = new short[16];
    public static int[] itemMax = new int[16];
    /** 50 counters; [21] == 1 unlocks the feature. */
    public static int[] counters5 = new int[50];
    /** Rows of three values; [7][0] > 0 is the VIP flag. */
    public static int[][] statTable = new int[8][3];
    public static long saveTime;
    public static String playerName;
    /** The MD5 text of playerName kept in the platformKey + "_MD5" store. */
    public static String nameDigest;
    public static int profileCounter;
    public static int profileScore;
    public static short[] dailyCounts = new short[7];
    public static boolean profileFlag;
    public static int storedPoints;
    /** The map grid: a new slot starts with every slot at -1 and both flags set. */
    public static int[] gridValues = new int[7];
    public static int[][] gridSlots = new int[7][4];
    public static int[][] gridCells = new int[7][4];
    public static int[][] gridExtras = new int[7][4];
    public static boolean gridReady;
    public static boolean gridRefresh;
    /** The team record; the lists stay null until a team is made or read. */
    public static int teamIndex;
    public static int teamMode;
    public static int[] teamMembers;
    public static int[][] teamSkills;
    public static int[][] teamEquips;
    public static boolean teamLocked;
    public static String[] teamNames;
    public static String[] teamTitles;
    public static String[] teamNotes;
    /** Quest progress, and the quest texts: one row per chapter, one text per entry. */
    public static int[] questProgress = new int[10];
    public static String[][] questTexts = {{"", "", ""}, {"", "", ""}, {"", "", ""}};
    /** "武数量 N": the number of weapons, refreshed when they are saved. */
    public static String weaponCountText = "";
    /** The category and item that the next addEquipment makes (setCategory). */
    public static int category;
    public static int categoryItem;
    /** The last pointer release on the 320x480 screen, until a tap takes it. */
    private static int tapX, tapY;
    private static boolean tapPending;

    /** The entries of a chapter: its row of questTexts. */
    public static String[] chapterEntries(int chapter) {
        return questTexts[chapter];
    }

    /** A random player name. */
    public static String generateName() {
        // The fixed prefix followed by a four-digit number from 1000 to 9999.
        return "勇者" + random(1000, 10000);
    }

    /** The version text of a version code, and back (no text: 0). */
    public static String intToVersion(int code) {
        return String.valueOf(code);
    }

    public static int versionToInt(String version) {
        // null gives 0; non-numeric text throws NumberFormatException.
        return version == null ? 0 : Integer.parseInt(version);
    }

    public static void setCategory(int kind, int item) {
        category = kind;
        categoryItem = item;
    }

    /** Appends a new weapon of the set category's item to role's weapon list. */
    public static void addEquipment(Role role, int slot, int level, int[] attributes, boolean locked, int group, int count) {
        // The node comes from the ChainNode pool; only categoryItem is stored, and category itself
        // is not.
        ChainNode node = ChainNode.obtain();
        node.itemId = categoryItem;
        node.position = slot;
        node.source = level;
        node.attributes = attributes;
        node.locked = locked;
        node.refineLevel = group;
        node.amount = count;
        // Linked after the node that last() returns, so the weapons keep insertion order.
        role.weaponList.last().insertAfter(node);
    }

    /** Empties the 13 item lists, their nodes back to the pool. */
    public static void clearItemLists() {
        for (int i = 0; i < inventoryLists.length; i++) {
            // The head stays in the list; clearing its next makes the list read as empty.
            inventoryLists[i].recycleTail();
            inventoryLists[i].next = null;
        }
    }

    /** The canvas' pointer: a release is kept as the pending tap. */
    @Override
    public void pointerReleased(int x, int y) {
        // Called from the view's touch handling while the game loop reads these fields; a newer
        // release overwrites a tap not yet taken.
        tapX = x;
        tapY = y;
        tapPending = true;
    }

    /** Whether the pending tap lies in the rectangle. */
    public static boolean isTouchInRect(int x, int y, int w, int h) {
        // Right and bottom edges are excluded: x 0 with w 160 covers 0..159, so x 160 belongs to
        // the button on the right.
        return tapPending && tapX >= x && tapX < x + w && tapY >= y && tapY < y + h;
    }

    /** Takes the pending tap when it hit. */
    public static boolean wasTapped(boolean hit) {
        if (hit) {
            // A hit consumes the tap, so one release fires only one button; a miss leaves it for
            // later checks.
            tapPending = false;
        }
        return hit;
    }

    public static void fillClippedRect(Graphics g, int color, int x, int y, int w, int h) {
        // The clip stays set after this returns, so later drawing on g is limited to this
        // rectangle.
        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draws text wrapped to the screen width (less 20), from line start for at most maxLines
     * lines, lineStep apart, outlined.
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor, int lineStep, int start, int maxLines) {
        java.util.ArrayList lines = app.core.GraphicsUtil.wrapText(com.a.a.ui.Font.getDefaultFont(), text, WIDTH - 20);
        for (int i = start; i < lines.size() && i < start + maxLines; i++) {
            app.core.GraphicsUtil.drawOutlinedText(g, (String) lines.get(i), x, y + (i - start) * lineStep, color, outlineColor, anchor);
        }
    }

    public static void drawCaption(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        app.core.GraphicsUtil.drawOutlinedText(g, text, x, y, color, outlineColor, anchor);
    }

    /** Ends the game: the host Activity finishes, which destroys the MIDlet. */
    public static void exitGame() {
        // finish must run on the UI thread, so it is posted there.
        org.meteoroid.core.ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                org.meteoroid.core.ActivityHost.getActivity().finish();
            }
        });
    }

    // The battle tables (GameState.loadData fills them from /battle/tables.txt).
    public static int[][] classTable;
    public static int[][] monsterTable;
    public static int[][] statusTable;
    public static int[][] skillTable;
    public static int[][] weaponTable;
    public static int[][] monsterWeaponTable;
    public static int[][] passiveTable;
    public static int[][] armorTable;
    public static int[][] effectTable;
    public static int[][] itemTable;
    public static int[][] trigramTable;
    public static int[][] markerTable;
    /** Game texts; monster names start at 398. */
    public static String[] texts;
    /** Player flags; [13] > 0 is sent as "vp". */
    public static int[] flags = new int[16];
    public static boolean flagEnabled;
    public static int progressValue;
    /** Money [0] and token [1]. */
    public static int[] currencies = new int[2];

    // The right side of the next battle: per enemy its row ([2] type, [3] class id + 1 or monster
    // id, [4] level, [5..7] pw/dx/sp, [9] HP, [10] element, [12] random attributes), code, title,
    // skill ids, passive ids and weapon id; battleMode 3 carries damage over.
    public static int[][] battleRows;
    public static String[] battleCodes;
    public static String[] battleTitles;
    public static int[][] battleSkills;
    public static int[][] battlePassives;
    public static int[] battleWeapons;
    public static int battleMode;
    public static int[] carriedDamage = new int[10];

    // Keys of the unit records (the last four are written apart) and their stats indices; a
    // friend row reads column 3 as power, 4 as level and 12 as the premium flag.
    public static String[] heroKeys = {"id", "na", "yp", "pw", "lv", "cl", "dx", "sp", "hc", "hp", "wx", "vp", "fe", "sx", "sn"};
    public static int[] heroStatIndices = {0, 0, 79, 6, 64, 71, 7, 8, 15, 16, 61, 0, 0, 0, 0};
    public static String[] unitKeys = {"id", "na", "yp", "cl", "lv", "pw", "dx", "sp", "hc", "hm", "wx", "td", "vp", "fe", "sx", "sn"};
    public static int[] unitStatIndices = {0, 0, 79, 71, 64, 6, 7, 8, 15, 16, 61, 65, 0, 0, 0, 0};
    /** Keys of one battle action. */
    public static String[] statKeys = {"ac", "am", "ak", "tg", "sk", "ht", "dm", "gd", "ct", "cn", "ab", "rf", "co", "cb"};
    /** Keys of a "j" record; [0] holds a nested hero record. */
    public static String[] nestedKeys = {"hr", "nu", "ra", "sc", "tm"};
    /** Which "i" list the next parse fills: 1, 2, 4 or 14/18. */
    public static int listType;

    // What JsonParser fills. "a": the battle's units; "b": the actions per group; "e": the final
    // units; "d": won; "c": the server record sections; "i"/"j"/"k"/"o"/"s"/"t": lists, queue,
    // entries, messages and flags; scalar keys: settings.
    public static String[] tableIds = new String[10];
    public static String[] tableNames = new String[10];
    public static int[][] tableValues = new int[10][unitKeys.length];
    public static int[][] asIds = new int[10][25];
    public static int[][] psIds = new int[10][25];
    public static int[][] eqIds = new int[10][25];
    public static short[] rowOrder;
    public static byte[] rowMarks;
    public static int rowCapacity;
    public static int loadedRows;
    public static int[][][] statGrid;
    public static int[][][][] baTable;
    public static int[][] nfTable;
    public static int[][][] bfTable;
    public static boolean battleWon;
    public static String[] fieldIds = new String[10];
    public static String[] fieldNames = new String[10];
    public static int[][] fieldValues = new int[10][unitKeys.length];
    public static int sectionCount;
    public static int sectionIndex;
    public static boolean sectionsDone;
    public static int[][] mdValues;
    public static int[][] gpValues;
    public static int[][] tpValues;
    public static int[][] epValues;
    public static String[][] teTexts;
    public static String[][] ccTexts;
    public static int[][][] imGrid;
    public static int[][] type1Values = new int[30][heroKeys.length];
    public static int[][] type2Values = new int[30][heroKeys.length];
    public static int[][] type4Values = new int[30][heroKeys.length];
    /** The friend rows of 120 and 125 (Channel's queue: 100 rows). */
    public static int[][] type14Values = new int[100][heroKeys.length];
    public static String[] type1Ids = new String[30];
    public static String[] type2Ids = new String[30];
    public static String[] type4Ids = new String[30];
    public static String[] type14Ids = new String[100];
    public static String[] type1Names = new String[30];
    public static String[] type2Names = new String[30];
    public static String[] type4Names = new String[30];
    public static String[] type14Names = new String[100];
    public static int[][] nestedValues = new int[10][nestedKeys.length];
    public static String[] qsTexts;
    public static String[] tsTexts;
    public static String[] tfTexts;
    public static int[] qdValues;
    public static int queueCursor;
    public static int[][] queueCounts;
    public static int[][] queueTotals;
    public static int[] entryCodes = new int[10];
    public static String[] entryTexts = new String[10];
    public static java.util.Vector<String> systemMessages = new java.util.Vector<String>();
    public static java.util.Vector<String> eventMessages = new java.util.Vector<String>();
    public static boolean taFlag;
    public static String ttText;
    public static String teText;
    public static String vValue;
    public static String pValue;
    public static String gValue;
    public static int rsValue;
    public static int hValue;
    public static int lValue;
    public static int csValue;
    public static int serverVersion;

    // One battle action to encode: the action row (activeRow, 1-based), the units and the
    // per-record values; recordCount is the number of records.
    public static int recordCount;
    public static int activeRow;
    public static Role[] combatants = new Role[10];
    public static int[] htValues = new int[10];
    public static int[] dmValues = new int[10];
    public static int[] gdValues = new int[10];
    public static int[] ctValues = new int[10];
    public static int[] cnValues = new int[10];
    public static int[] abValues = new int[10];
    public static int[] rfValues = new int[10];
    public static int[] coValues = new int[10];
    public static int[] cbValues = new int[10];

    // The server records (StateRecord) in their 17 groups, kept in the record store
    // storeName + "_SERVER"; group n holds the records of map id n.
    public static String storeName = "MM_ANDROID_RPG1_0";
    public static Exception lastError;
    public static String lastErrorMessage;
    public static StateRecord[] serverRecords1;
    public static StateRecord[] serverRecords2;
    public static StateRecord[] serverRecords3;
    public static StateRecord[] serverRecords4;
    public static StateRecord[] serverRecords5;
    public static StateRecord[] serverRecords6;
    public static StateRecord[] serverRecords7;
    public static StateRecord[] serverRecords8;
    public static StateRecord[] serverRecords9;
    public static StateRecord[] serverRecords10;
    public static StateRecord[] serverRecords11;
    public static StateRecord[] serverRecords12;
    public static StateRecord[] serverRecords13;
    public static StateRecord[] serverRecords14;
    public static StateRecord[] serverRecords15;
    public static StateRecord[] serverRecords16;
    public static StateRecord[] serverRecords17;

    /**
     * Reads the battle tables from /battle/tables.txt: "table NAME ROWS COLS" then "ROW v v ..."
     * lines, "texts SIZE" then "INDEX text" lines; '#' starts a comment. Makes the node and
     * record pools, the 13 item lists (heads keyed -1, below every row) and the 5 roles.
     */
    public static void loadData() throws java.io.IOException {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                GameState.class.getResourceAsStream("/battle/tables.txt"), "UTF-8"));
        java.util.Hashtable<String, int[][]> tables = new java.util.Hashtable<String, int[][]>();
        int[][] table = null;
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            // A blank line trims to a single empty word; blank lines and '#' lines are both
            // skipped.
            if (words[0].length() == 0 || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("table")) {
                // A table's header must come before its rows, which are then filled by index.
                table = new int[Integer.parseInt(words[2])][Integer.parseInt(words[3])];
                tables.put(words[1], table);
            } else if (words[0].equals("texts")) {
                // From here on, lines are read as texts until the next table header.
                table = null;
                texts = new String[Integer.parseInt(words[1])];
            } else if (table == null) {
                // The text after the index keeps its inner spaces: "12 two words" gives "two
                // words".
                texts[Integer.parseInt(words[0])] = line.trim().substring(words[0].length()).trim();
            } else {
                int[] row = table[Integer.parseInt(words[0])];
                for (int i = 1; i < words.length; i++) {
                    // Word 0 is the row index, so "3 10 20" sets row 3 to {10, 20, 0, ...}.
                    row[i - 1] = Integer.parseInt(words[i]);
                }
            }
        }
        in.close();
        // A table absent from the file leaves its field null.
        classTable = tables.get("class");
        monsterTable = tables.get("monster");
        statusTable = tables.get("status");
        skillTable = tables.get("skill");
        weaponTable = tables.get("weapon");
        monsterWeaponTable = tables.get("monsterWeapon");
        passiveTable = tables.get("passive");
        armorTable = tables.get("armor");
        effectTable = tables.get("effect");
        itemTable = tables.get("item");
        trigramTable = tables.get("trigram");
        markerTable = tables.get("marker");
        typeTable = tables.get("type");
        Sprite.animTable = tables.get("anim");
        // The pools are made first, because the list heads below come from the node pool.
        ChainNode.initPool();
        QuestRecord.initPool();
        inventoryLists = new ChainNode[13];
        for (int i = 0; i < inventoryLists.length; i++) {
            inventoryLists[i] = ChainNode.obtain();
            // Heads are keyed -1, below every row key, so they never match a real row.
            inventoryLists[i].key = -1;
        }
        roles = new Role[5];
        for (int i = 0; i < roles.length; i++) {
            roles[i] = new Role();
        }
    }

    /** Adds an amount of money (currency 0) or token (1). */
    public static void addCurrency(int source, int currency, int amount, Object detail) {
        // Currency 0 is money and 1 is token; a negative amount subtracts. source and detail are
        // not used.
        currencies[currency] += amount;
    }

    /** Adds count of the item at itemTable row to item list 0, merged by row. */
    public static void addItem(int row, int count) {
        // Column 33 of itemTable holds the item id, the same column that itemRow searches.
        ChainNode.updateWith(inventoryLists[0], row, itemTable[row][33], 0, count, 0, 0, -1);
    }

    /** Adds one trigram of trigramTable row to item list 1, merged by row. */
    public static void addTrigram(int row) {
        // Column 11 of trigramTable holds the trigram id.
        ChainNode.updateWith(inventoryLists[1], row, trigramTable[row][11], 0, 1, 0, 0, -1);
    }

    /** The row that addItem (list 0) or addTrigram (list 1) keys a node by, from its id; 0 for the other lists. */
    public static int itemRow(int list, int itemId) {
        return list == 0 ? indexOf(itemId, itemTable, 33) : list == 1 ? indexOf(itemId, trigramTable, 11) : 0;
    }

    /**
     * After a parse: the "c" sections become server records, each in the group of its map id; the
     * groups that the reply brings no section of keep their records.
     */
    public static void applyServerData() {
        // 18 slots let map ids 1..17 index directly; records of map id 0 are built but never kept,
        // and an id above 17 throws.
        StateRecord[][] groups = new StateRecord[18][];
        for (int i = 0; i < sectionCount; i++) {
            int group = mdValues[i][0];
            StateRecord record = new StateRecord();
            record.mapId = group;
            record.title = teTexts[i][0];
            record.goldPoints = gpValues[i][0];
            record.timePoints = tpValues[i][0];
            record.cityCode = ccTexts[i][0];
            record.experiencePoints = epValues[i][0];
            int count = 0;
            // The items end at the first entry whose id is not positive, or at the end of the row.
            while (count < imGrid[i].length && imGrid[i][count][0] > 0) {
                count++;
            }
            if (count > 0) {
                record.allocateItems(count);
                for (int j = 0; j < count; j++) {
                    record.items[j][0] = imGrid[i][j][0];
                    record.items[j][1] = imGrid[i][j][1];
                }
            }
            // The group grows by one for each record, keeping the reply's order.
            StateRecord[] old = groups[group] == null ? new StateRecord[0] : groups[group];
            groups[group] = new StateRecord[old.length + 1];
            System.arraycopy(old, 0, groups[group], 0, old.length);
            groups[group][old.length] = record;
        }
        // Only groups present in this reply are replaced; the rest keep their earlier records.
        serverRecords1 = groups[1] != null ? groups[1] : serverRecords1;
        serverRecords2 = groups[2] != null ? groups[2] : serverRecords2;
        serverRecords3 = groups[3] != null ? groups[3] : serverRecords3;
        serverRecords4 = groups[4] != null ? groups[4] : serverRecords4;
        serverRecords5 = groups[5] != null ? groups[5] : serverRecords5;
        serverRecords6 = groups[6] != null ? groups[6] : serverRecords6;
        serverRecords7 = groups[7] != null ? groups[7] : serverRecords7;
        serverRecords8 = groups[8] != null ? groups[8] : serverRecords8;
        serverRecords9 = groups[9] != null ? groups[9] : serverRecords9;
        serverRecords10 = groups[10] != null ? groups[10] : serverRecords10;
        serverRecords11 = groups[11] != null ? groups[11] : serverRecords11;
        serverRecords12 = groups[12] != null ? groups[12] : serverRecords12;
        serverRecords13 = groups[13] != null ? groups[13] : serverRecords13;
        serverRecords14 = groups[14] != null ? groups[14] : serverRecords14;
        serverRecords15 = groups[15] != null ? groups[15] : serverRecords15;
        serverRecords16 = groups[16] != null ? groups[16] : serverRecords16;
        serverRecords17 = groups[17] != null ? groups[17] : serverRecords17;
    }

    /** After a parse: the "c" sections count from the start again. */
    public static void refreshServerData() {
        // Restarts the section count before the event rows are refreshed.
        sectionIndex = 0;
        sectionsDone = false;
        // The queued server events ("k": code qd, row qs) go to the rows of their code.
        events4001 = eventRows(4001, events4001);
        events4002 = eventRows(4002, events4002);
        events4003 = eventRows(4003, events4003);
        events4004 = eventRows(4004, events4004);
    }

    /** After a parse: the parsed "c" sections are let go. */
    public static void finishServerData() {
        sectionCount = 0;
        // Cleared so the same reply is not applied twice; a null qdValues makes eventRows keep the
        // current rows.
        mdValues = null;
        gpValues = null;
        tpValues = null;
        epValues = null;
        teTexts = null;
        ccTexts = null;
        imGrid = null;
        qdValues = null;
        qsTexts = null;
    }

    // Handlers of the scene commands (QuestRecord): the start handler of each type sets the
    // command's length (params[0] ticks), its per-tick handler ends it (status 3) after that.
    private static void beginCommand(QuestRecord r) {
        // params[0] is the command's length in ticks.
        r.timer = r.params[0];
    }

    private static void tickCommand(QuestRecord r) {
        // Ends once ticks reaches the timer; a params[0] of 0 ends the command at its first
        // update.
        if (r.ticks >= r.timer) {
            r.status = 3;
        }
    }

    public static void copyMoveCommand(QuestRecord r) { beginCommand(r); }
    public static void duplicateEffect(QuestRecord r) { beginCommand(r); }
    public static void runBattleTurn(QuestRecord r) { beginCommand(r); }
    public static void applyCommand(QuestRecord r) { beginCommand(r); }
    public static void decideUnitAction(QuestRecord r) { beginCommand(r); }
    public static void startEffect(QuestRecord r) { beginCommand(r); }
    public static void drawArrow(QuestRecord r) { beginCommand(r); }
    public static void placeSprite(QuestRecord r) { beginCommand(r); }
    public static void resolveMove(QuestRecord r) { beginCommand(r); }
    public static void prepareMoveCommand(QuestRecord r) { beginCommand(r); }
    public static void finishMoveCommand(QuestRecord r) { beginCommand(r); }
    public static void resetSelection(QuestRecord r) { beginCommand(r); }
    public static void beginAttackPhase(QuestRecord r) { beginCommand(r); }
    public static void prepareTurnCommand(QuestRecord r) { beginCommand(r); }
    public static void setTileMode(QuestRecord r) { beginCommand(r); }
    public static void resetWindowCounter(QuestRecord r) { beginCommand(r); }
    public static void onSceneEnter(QuestRecord r) { beginCommand(r); }
    public static void updateBattleTurn(QuestRecord r) { tickCommand(r); }
    public static void updateCommand(QuestRecord r) { tickCommand(r); }
    public static void updateUnitAction(QuestRecord r) { tickCommand(r); }
    public static void updateEffect(QuestRecord r) { tickCommand(r); }
    public static void updateArrow(QuestRecord r) { tickCommand(r); }
    public static void updateSprite(QuestRecord r) { tickCommand(r); }
    public static void updateMoveCommand(QuestRecord r) { tickCommand(r); }
    public static void updateSelection(QuestRecord r) { tickCommand(r); }
    public static void updateAttackPhase(QuestRecord r) { tickCommand(r); }
    public static void updateTurnCommand(QuestRecord r) { tickCommand(r); }
    public static void updateTileMode(QuestRecord r) { tickCommand(r); }
    public static void updateWindowCounter(QuestRecord r) { tickCommand(r); }
    public static void updateSceneEnter(QuestRecord r) { tickCommand(r); }
}
