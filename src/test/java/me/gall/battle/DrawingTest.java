/*
 * Draws into 320 x 480 ARGB bitmaps through MIDPDevice.BitmapGraphics and checks the result by
 * counting the pixels near a colour inside a rectangle. Tests cover rich and wrapped text, config
 * and UTF-8 resource reading, a nine-patch box that opens from its centre, timeline sprites, the
 * announcement view and both loading screens. Tests that need the game's loaded images or
 * animations start and stop the game through the host Activity first. GraphicsMode NATIVE makes
 * Robolectric really rasterise, so the pixel counts reflect actual drawing.
 */
package me.gall.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.a.a.ui.Display;
import com.a.a.ui.Graphics;
import com.a.a.ui.Image;
import com.game.client.account.AnnouncementHelper;
import com.game.client.util.TextRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.gall.sgp.sdk.entity.app.Announcement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.meteoroid.plugin.device.MIDPDevice;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Opaque blue in ARGB, the colour of the test tiles.
     */
    private static final int BLUE = 0xFF0000FF;

    /**
     * Hands painter a Graphics over a new 320 x 480 bitmap and returns that bitmap.
     */
    private static Bitmap draw(Consumer<Graphics> painter) {
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        painter.accept(new MIDPDevice.BitmapGraphics(bitmap));
        return bitmap;
    }

    /** Pixels in [x0, x1) x [y0, y1) whose colour is near rgb. */
    private static int count(Bitmap b, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = b.getPixel(x, y);
                // A pixel counts when its alpha is above 200 and each colour channel is within 59
                // of rgb's; rgb's own alpha is ignored, so 0xFF0000 and 0xFFFF0000 match alike.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(rgb)) < 60
                        && Math.abs(Color.green(p) - Color.green(rgb)) < 60 && Math.abs(Color.blue(p) - Color.blue(rgb)) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A layer of 2 x 2 solid blue tiles of 4 x 4 pixels. */
    private static TileLayer blueTiles() {
        // 64 pixels make one 8 x 8 image, which the layer cuts into 2 x 2 tiles of 4 x 4.
        int[] rgb = new int[64];
        java.util.Arrays.fill(rgb, BLUE);
        return new TileLayer(2, 2, 0, Image.createRgbImage(rgb, 8, 8, true), false);
    }

    /** The game started by its host Activity, once its thread has loaded the game's data. */
    private static ActivityController<MeteoroidActivity> startGame() throws InterruptedException {
        // A tick of 0 marks the game as not started; the loop below waits up to 500 x 10 ms for
        // the first tick.
        GameState.tick = 0;
        IMARPGAndroid.game = null;
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        for (int i = 0; i < 500 && GameState.tick == 0; i++) {
            Thread.sleep(10);
        }
        return host;
    }

    private static void stopGame(ActivityController<MeteoroidActivity> host) {
        // Also clears the static game reference.
        host.pause().stop().destroy();
        IMARPGAndroid.game = null;
    }

    @Test
    public void richTextDrawsTheColourOfItsTag() {
        // The C tag sets red, so the text area must contain more than 20 red pixels.
        Bitmap b = draw(g -> TextRenderer.drawRichText(g, "<C=ff0000>WW</C>", 10, 10, 200, Graphics.TOP | Graphics.LEFT));
        assertTrue(count(b, 0, 0, 100, 50, 0xFF0000) > 20);
    }

    @Test
    public void configLinesComeFromResAfterItsFirstLine() throws Exception {
        assertArrayEquals(new String[] {"xmj", "1", "1.0"}, TextRenderer.readConfigLines("res"));
    }

    @Test
    public void aUtf8ResourceKeepsACharacterThatCrossesTheReadBuffer() throws Exception {
        // A game instance is set only for the read and cleared in finally, so later tests start
        // without one.
        IMARPGAndroid.game = new GameState();
        try {
            // Bytes 255 and 256 of the file are one character.
            assertEquals("x".repeat(254) + "\u00e9\n", TextResources.readUtf8Resource("/straddle.txt"));
        } finally {
            IMARPGAndroid.game = null;
        }
    }

    @Test
    public void wrappedTextBreaksAtTheWidth() {
        // The lambda cannot assign to locals, so it passes the W width, the line height and the
        // line count out through arrays.
        int[] lines = new int[1];
        int[] size = new int[2];
        Bitmap b = draw(g -> {
            size[0] = g.getFont().charWidth('W');
            size[1] = g.getFont().getHeight();
            // Six Ws in a width of three Ws wrap onto two lines, and each line's band must hold
            // white pixels while nothing lies right of the width.
            lines[0] = TextRenderer.drawWrappedText(g, "WWWWWW", 10, 10, 3 * size[0], 0xFFFFFF, 0xFFFFFF, false);
        });
        assertEquals(2, lines[0]);
        int right = 10 + 3 * size[0];
        assertEquals(0, count(b, right + 1, 0, 320, 480, 0xFFFFFF));
        assertTrue(count(b, 10, 10, right, 10 + size[1], 0xFFFFFF) > 20);
        assertTrue(count(b, 10, 10 + size[1], right, 10 + 2 * size[1], 0xFFFFFF) > 20);
    }

    @Test
    public void ninePatchBoxOpensToTheFrameBoundsOverItsDuration() throws Exception {
        // The start loads the frame's tiles: the placeholder's 2 x 2 blue tiles of 4 x 4 pixels.
        stopGame(startGame());
        Screen screen = new Screen();
        // Entry 3 is the green fill colour that the counts below look for.
        screen.frameTileIds = new int[] {0, 1, 2, 0x00FF00, 0};
        // x 40, y 40, width 100, height 60.
        screen.frameBounds = new int[] {40, 40, 100, 60};
        NinePatchBox.initPool();
        // Opens from the centre (90, 70) of the bounds over 4 ticks.
        NinePatchBox box = NinePatchBox.createAnchored(screen, 4, 4);
        // After two of the four ticks, the top-left tile sits at 65, 55, halfway from the centre
        // 90, 70 to the corner 40, 40, and nothing is drawn above or to the left of it.
        box.advance();
        box.advance();
        Bitmap half = draw(g -> box.paint(g, 0, 0));
        assertEquals(0, count(half, 40, 40, 65, 55, BLUE) + count(half, 40, 40, 65, 55, 0x00FF00));
        assertEquals(16, count(half, 65, 55, 69, 59, BLUE));
        assertTrue(count(half, 70, 60, 110, 80, 0x00FF00) == 40 * 20);
        box.advance();
        box.advance();
        assertTrue(box.finished);
        // Fully open, the corner tiles sit at 40, 40 and 136, 96, green fills the 92 x 52 inside,
        // and blue and green together cover exactly the 100 x 60 bounds.
        Bitmap open = draw(g -> box.paint(g, 0, 0));
        assertEquals(16, count(open, 40, 40, 44, 44, BLUE));
        assertEquals(16, count(open, 136, 96, 140, 100, BLUE));
        assertEquals(92 * 52, count(open, 44, 44, 136, 96, 0x00FF00));
        assertEquals(100 * 60, count(open, 0, 0, 320, 480, BLUE) + count(open, 0, 0, 320, 480, 0x00FF00));
    }

    @Test
    public void timelineMovesASpriteFromStartToTargetAndResetPutsItBack() {
        Timeline timeline = new Timeline(1, -1);
        // Moves from 20, 20 to 80, 20 over 4 ticks; the 4 x 4 tile is counted in the box centred
        // on each point.
        timeline.addSprite(new Sprite(blueTiles()), 0, 20, 20, 80, 20, 0, 4);
        assertEquals(16, count(draw(g -> timeline.draw(g, 0, 0)), 18, 18, 22, 22, BLUE));
        for (int i = 0; i < 4; i++) {
            timeline.advance();
        }
        // running is still true after the last tick.
        assertTrue(timeline.running);
        Bitmap end = draw(g -> timeline.draw(g, 0, 0));
        assertEquals(16, count(end, 78, 18, 82, 22, BLUE));
        assertEquals(16, count(end, 0, 0, 320, 480, BLUE));
        // reset returns the sprite to its start, and only one copy of it is drawn.
        timeline.reset();
        Bitmap again = draw(g -> timeline.draw(g, 0, 0));
        assertEquals(16, count(again, 18, 18, 22, 22, BLUE));
        assertEquals(16, count(again, 0, 0, 320, 480, BLUE));
    }

    @Test
    public void timelineDrawsItsBackgroundAndASelfPlacedSprite() throws Exception {
        // The start loads the animations. Background 0 is the 160 x 160 placeholder centred on
        // the screen; the sprite shows tile 0 of its first animation centred on 160, 240.
        stopGame(startGame());
        Timeline timeline = new Timeline(1, 0);
        timeline.addSpriteFit(new Sprite(blueTiles()), 160, 240, 0);
        Bitmap b = draw(g -> timeline.draw(g, 0, 0));
        assertEquals(16, count(b, 158, 238, 162, 242, BLUE));
        // The green background fills 80..240 by 160..320 except for the 16 pixels the sprite
        // covers.
        assertEquals(160 * 160 - 16, count(b, 80, 160, 240, 320, 0x40A040));
    }

    @Test
    public void announcementViewDrawsTitleAndContent() {
        AnnouncementHelper.announcement = new Announcement("Title", "Content of the news");
        TitleContentView view = new TitleContentView(new Screen(), new int[] {0, 0, 216, 100}, 30, -1);
        // The counts take 50, 100 as the view's top left corner.
        Bitmap b = draw(g -> view.draw(g, 0, 50, 100));
        int title = count(b, 50, 100, 266, 130, 0xFFFFFF);
        int content = count(b, 50, 130, 266, 180, 0xFFFFFF);
        assertTrue(title > 50 && content > title);
        // The title is centred on x + 108, the content starts at x.
        assertEquals(0, count(b, 50, 100, 120, 130, 0xFFFFFF));
        assertTrue(count(b, 50, 130, 60, 180, 0xFFFFFF) > 0);
    }

    @Test
    public void loadingScreensFirstPaintStartsItsTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        com.game.savedata.SaveData.saveState = -1;
        // begin only queues the task: it must not run within 200 ms, and it starts once the game
        // repaints.
        GameState.taskSpinner = new LoadingScreen();
        GameState.taskSpinner.begin(new BackgroundTask(null) {
            public void execute() {
                ran.countDown();
            }
        });
        GameState game = new GameState();
        assertFalse(ran.await(200, TimeUnit.MILLISECONDS));
        game.repaint();
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // The spinner is the first 16 x 16 tile of the placeholder, centred on 160, 240.
        assertEquals(256, count(game.getFrame(), 152, 232, 168, 248, 0xF0C020));
        // Waits up to 50 x 20 ms for the task to finish.
        for (int i = 0; i < 50 && GameState.taskSpinner.isActive(); i++) {
            Thread.sleep(20);
        }
        assertFalse(GameState.taskSpinner.isActive());
    }

    @Test
    public void busyScreenShowsTheSpinnerOverTheGameAndPutsTheGameBack() throws Exception {
        ActivityController<MeteoroidActivity> host = startGame();
        GameState game = IMARPGAndroid.game;
        try {
            // Once started, the busy screen becomes the current displayable and draws the spinner
            // over the game's frame.
            LoadingScreen2 busy = new LoadingScreen2(0, 0, true);
            GameState.busyScreen = busy;
            busy.start();
            assertSame(busy, Display.getDisplay(null).getCurrent());
            // The spinner appears asynchronously, so this polls up to 150 x 20 ms for all 256 of
            // its pixels.
            for (int i = 0; i < 150 && count(busy.getFrame(), 152, 232, 168, 248, 0xF0C020) != 256; i++) {
                Thread.sleep(20);
            }
            assertEquals(256, count(busy.getFrame(), 152, 232, 168, 248, 0xF0C020));
            // The game's black picture, pre-drawn, is under the spinner.
            assertEquals(100, count(busy.getFrame(), 0, 0, 10, 10, 0x000000));
            assertTrue(GameState.busy);
            // cleanup puts the game back on the display at once, but GameState.busy clears later,
            // hence the second poll.
            busy.cleanup();
            assertSame(game, Display.getDisplay(null).getCurrent());
            for (int i = 0; i < 50 && GameState.busy; i++) {
                Thread.sleep(20);
            }
            assertFalse(GameState.busy);
        } finally {
            stopGame(host);
            // Cleared, so later tests find no busy screen set.
            GameState.busyScreen = null;
        }
    }
}
