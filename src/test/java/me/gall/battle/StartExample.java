package me.gall.battle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Display;
import com.game.server.GameServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as the host would, lets the game thread run, and writes the screen to
 * target/screen.png. Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        // The game server stand-in, on this machine; starting it points the game.server setting at it.
        GameServer server = GameServer.start(0);
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        // Thirty rounds of draining the paused main looper and sleeping 100 ms give the game
        // thread about 3 s of real time, while tasks it posts to the main thread still run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        host.pause().resume();
        Thread.sleep(500);
        // The cast needs the current screen to be a BaseCanvas, or it throws ClassCastException.
        Bitmap screen = ((BaseCanvas) Display.getDisplay(null).getCurrent()).getFrame();
        // The target directory must already exist, as it does under Maven, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // Holding the bitmap's lock while encoding only keeps out writers that lock the same
            // bitmap.
            synchronized (screen) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Takes the activity down through its lifecycle, then frees the server's port.
        host.pause().stop().destroy();
        server.stop();
    }
}
