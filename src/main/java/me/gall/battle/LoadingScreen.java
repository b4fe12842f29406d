/*
 * Shows an animated spinner while one BackgroundTask runs. begin picks the start frame, stores the
 * task and links itself to it. paint advances the spinner and launches the stored task once on a
 * new thread. finish is called by the task when its run ends; it unlinks the task and clears the
 * active flag.
 */
package me.gall.battle;

import java.io.IOException;

import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

public class LoadingScreen implements Component {
    private boolean active;
    private BackgroundTask task;
    private Image loadingImage;
    private TileLayer spinner;

    public LoadingScreen() {
        try {
            loadingImage = Image.createImage("/loading");
            spinner = new TileLayer(7, 7, 0, loadingImage, true);
            spinner.setPosition(160, 240);
        } catch (IOException e) {
        }
    }

    public void begin(int idx, BackgroundTask task) {
        spinner.setFrame(idx);
        this.task = task;
        task.setLoadingScreen(this);
        active = true;
    }
    public void begin(BackgroundTask task) {
    	begin(0, task);
    }
    // the pending task is started on the first paint
    public void paint(Graphics g) {
        spinner.nextFrame();
        spinner.paint(g, 0, 0);
        if (task != null) {
            BackgroundTask t = task;
            // Cleared before the thread starts, so later paints do not launch the same task again.
            task = null;
            (new Thread(t)).start();
        }
    }

    public void finish() {
        if (task != null) {
            task.setLoadingScreen(null);
            task = null;
        }
        active = false;
    }
    public boolean isActive() {
        return active;
    }
}
