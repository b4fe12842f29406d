/*
 * Shows an animated loading sprite on a canvas of its own while the game is busy. start() sets
 * GameState.busy, places the shared loading sprite, switches the display to GameState.busyScreen
 * and runs that screen on a new thread. run() repaints every 100 ms while running is true, then
 * calls cleanup() to return the display to IMARPGAndroid.game, and waits three GameState ticks
 * before clearing busy. The state field is static, so every instance reads and writes the same
 * value.
 */
package me.gall.battle;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Display;
import com.a.a.ui.Graphics;

import org.meteoroid.plugin.device.MIDPDevice;

public class LoadingScreen2 extends BaseCanvas implements Runnable, Listener {
    /**
     * Static, so each constructor call replaces it for all instances; cleanup sets it back to
     * null.
     */
    static Event scene;
    public static final int STATE_DONE = 3;
    public static final int STATE_NONE = -1;
    public static final int STATE_STARTED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    static int state = STATE_NONE;
    /**
     * Keeps run() looping; start() sets it and cleanup() clears it, which ends the loop after the
     * current pass.
     */
    boolean running = false;
    Graphics graphics = null;
    int mode = -1;
    long startTime = 0;
    long currentTime = 0;
    boolean timedOut = false;
    int variant = 0;
    boolean preload = false;
    Thread thread = null;
    Display dispatcher = null;

    public LoadingScreen2(int mode) {
        this(mode, null);
    }

    public LoadingScreen2(int mode, int variant, boolean preload) {
        this(mode, variant, preload, null);
    }

    /**
     * Clears needsRedraw and sets actionPending on construction; cleanup() later sets needsRedraw
     * back to true.
     */
    public LoadingScreen2(int mode, int variant, boolean preload, Event scene) {
        super();
        this.mode = mode;
        this.variant = variant;
        this.preload = preload;
        GameState.needsRedraw = false;
        GameState.actionPending = true;
        this.scene = scene;
    }

    public LoadingScreen2(int mode, Event scene) {
        this(mode, 0, false, scene);
    }

    public void paintScreen(Graphics g) {
        g.setClip(0, 0, WIDTH, HEIGHT);
        // Steps the sprite one frame per paint, so with the 100 ms sleep in run() it advances
        // about ten frames a second.
        GameState.loadingSprite.nextFrame();
        GameState.loadingSprite.paint(g, 0, 0);
    }

    @Override
    public void onPaint(Graphics g) {
        this.graphics = g;
        if (this.graphics != null) {
            this.paintScreen(this.graphics);
        }
    }

    public void setState(int i) {
        this.state = i;
    }

    /**
     * Elapsed time is measured from startTime, which is 0 until resetTimer() is called, so call
     * resetTimer() first; with startTime 1000, a call at 11001 gives 10001 > 10000 and returns
     * true, while 11000 returns false.
     */
    public boolean checkTimeout(int ms) {
        this.currentTime = System.currentTimeMillis();
        this.timedOut = (this.currentTime - this.startTime) > ms;
        return this.timedOut;
    }

    public void start() {
        GameState.busy = true;
        running = true;
        GameState.loadingSprite.setFrame(this.variant);
        GameState.loadingSprite.setPosition(160, 240);
        // With preload, the game canvas is drawn into busyScreen's frame bitmap before the screen
        // is shown.
        if (this.preload) {
            GameState.canvasGraphics = new MIDPDevice.BitmapGraphics(GameState.busyScreen.getFrame());
            GameState.drawCanvas(GameState.canvasGraphics);
        }
        Display.getDisplay(IMARPGAndroid.instance).setCurrent(GameState.busyScreen);
        thread = new Thread(GameState.busyScreen);
        thread.start();
        // Set after the thread starts; the first pass of run() moves it to STATE_RUNNING.
        state = STATE_STARTED;
    }

    public boolean hasTimedOut() {
        return this.checkTimeout(10000);
    }

    public void resetTimer() {
        this.startTime = System.currentTimeMillis();
        this.currentTime = startTime;
    }

    /**
     * The state drops to STATE_PAUSED unless it is already paused or done or a cutscene is active,
     * and an active cutscene flag is cleared here.
     */
    public void cleanup() {
        if (!this.isStopped() && !GameState.cutsceneActive) {
            this.setState(STATE_PAUSED);
        }
        if (GameState.cutsceneActive) {
            GameState.cutsceneActive = false;
        }
        this.running = false;
        GameState.needsRedraw = true;
        this.scene = null;
        Display.getDisplay(IMARPGAndroid.instance).setCurrent(IMARPGAndroid.game);
    }

    public int getState() {
        return state;
    }

    public boolean isFinished() {
        // True for STATE_NONE, STATE_STARTED and STATE_RUNNING.
        return state != STATE_PAUSED && state != STATE_DONE;
    }

    boolean isStopped() {
        return state == STATE_DONE || state == STATE_PAUSED;
    }

    @Override
    public void run() {
        while (running) {
            try {
                repaint();
                serviceRepaints();
                state = STATE_RUNNING;
                Thread.sleep(100L);
            } catch (Exception ex) {
                // An interrupted sleep or a paint exception only starts the next pass, so the loop
                // stops only when running is false.
                continue;
            }
        }
        // Skipped when cleanup() already ran and left the state paused, or when the state is done.
        if (isFinished()) {
            cleanup();
        }
        // Let a few game ticks pass before releasing the busy flag.
        long start = GameState.tick;
        // Only ends once GameState.tick has grown by three, so the tick must move forward while
        // this thread yields.
        while (GameState.tick - start < 3) {
            Thread.yield();
        }
        GameState.busy = false;
    }
}
