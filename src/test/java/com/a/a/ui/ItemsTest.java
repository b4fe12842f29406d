/*
 * Robolectric tests of the LCDUI-style form items on Android views. Gauge, StringItem, ImageItem
 * and Spacer build their views in a container, item commands reach an ItemCommandListener on
 * clicks, and a Form shows its items in a scrolling container. A MeteoroidActivity is created
 * before each test and taken down after it. Form changes are checked after idle() or made inside
 * onGameThread, both borrowed from ListTest.
 */
package com.a.a.ui;

import static com.a.a.ui.ListTest.idle;
import static com.a.a.ui.ListTest.onGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * Holds the last command the listener was given, so a test can check which command a click
     * delivered.
     */
    private final Command[] fired = new Command[1];
    private final ItemCommandListener listener = new ItemCommandListener() {
        public void commandAction(Command c, Item item) {
            fired[0] = c;
        }
    };

    private ActivityController<MeteoroidActivity> host;

    @Before
    public void start() {
        // setup() takes the activity to the resumed state and stop() walks it back down, so each
        // test has its own host.
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
    }

    @After
    public void stop() {
        host.pause().stop().destroy();
    }

    @Test
    public void gaugesShowLabelValueAndForwardClicks() {
        Gauge bar = new Gauge("Power", false, 10, 4);
        LinearLayout view = bar.getContainer();
        // The container's first child is the label and the second is the progress view.
        assertEquals("Power", ((TextView) view.getChildAt(0)).getText().toString());
        ProgressBar progress = (ProgressBar) view.getChildAt(1);
        assertEquals(4, progress.getProgress());
        assertEquals(4, bar.getValue());
        // The maximum is raised first, so 15 lies inside the range when it is set.
        bar.setMaxValue(20);
        bar.setValue(15);
        assertEquals(20, progress.getMax());
        assertEquals(15, progress.getProgress());
        Command ok = new Command("OK", Command.OK, 1);
        bar.setDefaultCommand(ok);
        bar.setItemCommandListener(listener);
        // A click on the progress bar delivers the default command to the item's listener.
        progress.performClick();
        assertSame(ok, fired[0]);

        // An interactive gauge is shown as a SeekBar whose maximum and progress match the gauge's.
        SeekBar slider = (SeekBar) new Gauge("Volume", true, 8, 3).getContainer().getChildAt(1);
        assertEquals(8, slider.getMax());
        assertEquals(3, slider.getProgress());
        // An INDEFINITE maximum with INCREMENTAL_IDLE gives an indeterminate bar. Even with a null
        // label, the bar is still child 1.
        ProgressBar spinner = (ProgressBar) new Gauge(null, false, Gauge.INDEFINITE, Gauge.INCREMENTAL_IDLE)
                .getContainer().getChildAt(1);
        assertTrue(spinner.isIndeterminate());
    }

    @Test
    public void stringItemsShowTextAsTextLinkOrButton() {
        StringItem plain = new StringItem("Name", "Hero");
        assertEquals("Hero", plain.getText());
        LinearLayout view = plain.getContainer();
        assertEquals("Name", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("Hero", ((TextView) view.getChildAt(1)).getText().toString());
        plain.setText("Mage");
        assertEquals("Mage", ((TextView) view.getChildAt(1)).getText().toString());

        // Without a label, the hyperlink item has its text as child 0, unlike the gauge, which
        // keeps a label view even when the label is null.
        StringItem link = new StringItem(null, "123", Item.HYPERLINK);
        assertEquals("123", ((TextView) link.getContainer().getChildAt(0)).getText().toString());
        link.setText("456");
        Spanned shown = (Spanned) ((TextView) link.getContainer().getChildAt(0)).getText();
        // After setText, the link text carries a URLSpan whose URL is the new text with tel: in
        // front.
        assertEquals("tel:456", shown.getSpans(0, 3, URLSpan.class)[0].getURL());
        // A null text is shown as an empty string.
        assertEquals("", ((TextView) new StringItem(null, null, Item.HYPERLINK).getContainer().getChildAt(0)).getText().toString());

        StringItem button = new StringItem(null, "Go", Item.BUTTON);
        // The BUTTON appearance makes the view a Button, and a later setText changes that same
        // Button's label.
        Button b = (Button) button.getContainer().getChildAt(0);
        assertEquals("Go", b.getText().toString());
        Command go = new Command("Go", Command.ITEM, 1);
        button.setDefaultCommand(go);
        button.setItemCommandListener(listener);
        b.performClick();
        assertSame(go, fired[0]);
        button.setText("Stop");
        assertEquals("Stop", b.getText().toString());
    }

    @Test
    public void imageItemAndSpacerShowTheirViews() {
        Image image = new Image(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        ImageItem item = new ImageItem("Map", image, Item.LAYOUT_CENTER, "map of the world");
        assertEquals("Map", ((TextView) item.getContainer().getChildAt(0)).getText().toString());
        ImageView picture = (ImageView) item.getContainer().getChildAt(1);
        // The ImageView shows the image's own bitmap object.
        assertSame(image.bitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(Item.LAYOUT_CENTER, item.getLayout());

        Spacer spacer = new Spacer(12, 7);
        // The spacer's minimum size becomes the view's layout width and height.
        assertEquals(12, spacer.getView().getLayoutParams().width);
        assertEquals(7, spacer.getView().getLayoutParams().height);
    }

    @Test
    public void itemsKeepLayoutCommandsAndLeaveTheirForm() {
        StringItem item = new StringItem("Gold", "10");
        item.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_EXPAND);
        assertEquals(Item.LAYOUT_LEFT | Item.LAYOUT_EXPAND, item.getLayout());
        try {
            // Shrink and expand together are refused with IllegalArgumentException.
            item.setLayout(Item.LAYOUT_SHRINK | Item.LAYOUT_EXPAND);
            fail("shrink with expand");
        } catch (IllegalArgumentException expected) {
        }
        Gauge gauge = new Gauge("HP", false, 10, 1);
        Command use = new Command("Use", Command.ITEM, 2);
        gauge.setDefaultCommand(use);
        // Removing the command that is the default also clears defaultCommand.
        gauge.removeCommand(use);
        assertNull(gauge.defaultCommand);

        Form form = new Form("Status");
        // append returns the new item's index, counting from 0.
        assertEquals(0, form.append(item));
        assertEquals(1, form.append(gauge));
        Display.getDisplay(null).setCurrent(form);
        // idle() runs before each child count, so the counts are taken after the form has been
        // shown or changed.
        idle();
        assertEquals(2, form.getItemContainer().getChildCount());
        assertSame(form, item.getScreen());
        // removeFromForm drops both the item's view and its link to the form, and the gauge moves
        // to index 0.
        item.removeFromForm();
        idle();
        assertEquals(1, form.getItemContainer().getChildCount());
        assertSame(gauge.getView(), form.getItemContainer().getChildAt(0));
        assertNull(item.getScreen());
    }

    @Test
    public void aShownFormScrollsToItsLastItemFollowsTheGameThreadAndReadsTheUsersDrag() throws Exception {
        final Form form = new Form("Status");
        final StringItem button = new StringItem(null, "Go", Item.BUTTON);
        final ImageItem picture = new ImageItem("Map", null, Item.LAYOUT_CENTER, "map");
        final Gauge volume = new Gauge("Volume", true, 8, 3);
        final Image image = new Image(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        // The form is filled and shown inside onGameThread. The second block changes the button
        // text and the image there too, and the assertions check that the views took both changes.
        onGameThread(() -> {
            form.append(button);
            form.append(picture);
            form.append(volume);
            // Eight more lines make 11 items in all, so the last one, at index 10, starts below
            // the visible scroll area.
            for (int i = 0; i < 8; i++) {
                form.append(new StringItem("Line", "" + i));
            }
            Display.getDisplay(null).setCurrent(form);
        });
        onGameThread(() -> {
            button.setText("Stop");
            picture.setImage(image);
        });
        assertEquals("Stop", ((Button) button.getContainer().getChildAt(0)).getText().toString());
        assertSame(image.bitmap, ((BitmapDrawable) ((ImageView) picture.getContainer().getChildAt(1)).getDrawable()).getBitmap());

        SeekBar slider = (SeekBar) volume.getContainer().getChildAt(1);
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // A drag from x = 1 to the full width at mid height moves the slider to its maximum, 8,
        // and the gauge's value follows it.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 1 : slider.getWidth();
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        assertEquals(8, slider.getProgress());
        assertEquals(8, volume.getValue());

        View last = form.getItemContainer().getChildAt(10);
        ScrollView scroll = (ScrollView) form.getItemContainer().getParent();
        assertTrue(last.getBottom() > scroll.getHeight());
        // After scrolling to the bottom and letting the view settle, the last item must have a
        // visible rectangle.
        scroll.fullScroll(View.FOCUS_DOWN);
        idle();
        assertTrue(last.getGlobalVisibleRect(new Rect()));
    }
}
