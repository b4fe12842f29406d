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
    /** The game state that setState2 switches to (18: a cache file failed its check). */
    public static byte state;
    /** The save slot: the suffix of the slot's record store names. */
    public static int currentSlot;

    // Requests to the game server (HttpRequestTask, ServerRequest) and their results.

    /** The player's pass code, sent as pd. */
    public static String deviceId;
    /** The game server's page; null until the router lookup or the login reply gives it. */
    public static String loadedKey;
    /** False while the network must not be used: requests then fail at once. */
    public static boolean canLoad = true;
    /** The distribution channel that request 199 reports. */
    public static String channelCode;
    /** The game version that request 180 reports. */
    public static int lives2;
    /** The message that request 181 sends: its channel id (2000: system) and text. */
    public static int pendingMsgId;
    public static String pendingMsgText;
    /** The message being typed; emptied once it is sent. */
    public static StringBuffer commandBuffer = new StringBuffer();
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
    public static int badgeOffset;
    public static int cameraX;
    public static int selectedLevel;
    /** The two buttons of a result dialog. */
    public static Object[] buttonSprites = new Object[2];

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

    /** The spinner that runs the account tasks: its first paint starts the task that begin queued. */
    public static LoadingScreen sceneManager = new LoadingScreen();
    /** The spinner that LoadingScreen2 shows while a request waits. */
    public static TileLayer loadingSprite;
    /** The busy screen of a request that the game waits on; null while there is none. */
    public static LoadingScreen2 dialog2;
    /**
     * The Graphics that drawCanvas pre-draws the game on before a busy screen shows; whoever shows
     * dialog2 with preload points it at dialog2's frame.
     */
    public static Graphics canvasGraphics;
    /** Busy-screen flags: busy3 while one runs and 3 ticks after; needsRedraw2 once it closed. */
    public static boolean busy3, needsRedraw2, actionPending, cutsceneActive;

    static {
        try {
            loadingSprite = new TileLayer(7, 7, 0, Image.createImage("/loading"), true);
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
        service = this;
        running = true;
        while (running) {
            tick++;
            paused = false;
            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void setState2(byte next) {
        state = next;
    }

    public void stop() {
        running = false;
    }

    /** The sound effect with this id, made once from the resource "/id" (8-bit mono PCM, 8 kHz). */
    public static synchronized AudioTrack getSound(int id) {
        AudioTrack sound = (AudioTrack) sounds.get(id);
        if (sound == null) {
            byte[] pcm;
            try {
                pcm = StreamUtil.readAll(MIDPHelper.b(GameState.class, "/" + id));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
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
        g.drawImage(splash, WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    @Override
    public void onPaint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (sceneManager.isActive()) {
            sceneManager.paint(g);
        }
    }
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
        return high <= low ? low : low + randomSource.nextInt(high - low);
    }

    /** The first row of table whose column col holds value, or -1. */
    public static int indexOf(int value, int[][] table, int col) {
        for (int row = 0; row < table.length; row++) {
            if (table[row][col] == value) {
                return row;
            }
        }
        return -1;
    }

    /** Numbers kept as text (amounts, stat texts): text -> int. */
    public static int parseIntValue(String text) {
        return Integer.parseInt(text.trim());
    }

    /** int -> the text parseIntValue reads back. */
    public static String toText(int value) {
        return String.valueOf(value);
    }

    /** Merges an amount: op 0 adds, 1 subtracts, any other op replaces. */
    public static int combine(int old, int op, int amount) {
        return op == 0 ? old + amount : op == 1 ? old - amount : amount;
    }
