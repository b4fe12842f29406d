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

    public void stop() {
        running = false;
    }

    @Override
    public void onPaint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, WIDTH, HEIGHT);
    }
}
