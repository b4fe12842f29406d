package me.gall.battle;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Graphics;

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

    @Override
    public void onPaint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, WIDTH, HEIGHT);
    }
}
