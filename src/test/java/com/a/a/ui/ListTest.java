/*
 * Robolectric tests that ChoiceGroup lists, and the commands of list, form and text-box screens,
 * drive real Android views and reach a CommandListener. Each test gets a fresh MeteoroidActivity
 * host from start, which stop tears down. Calls that a game makes off the UI thread go through
 * onGameThread, which runs them on a new thread while pumping the main looper and then rethrows
 * their failures. listOf and row read the resulting ListView, and the shared listener keeps the
 * last command and screen in got for each test to check after a click.
 */
package com.a.a.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private ActivityController<MeteoroidActivity> host;

    /** The host Activity starts the MIDlet. */
    @Before
    public void start() {
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
    }

    @After
    public void stop() {
        host.pause().stop().destroy();
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far, so views posted from another thread
        // exist before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the MIDlet's calls on a thread of their own, as the game thread does, while the UI thread runs. */
    static void onGameThread(Runnable calls) throws Exception {
        FutureTask<Void> turn = new FutureTask<Void>(calls, null);
        new Thread(turn).start();
        // The looper is pumped while the thread runs, so calls that wait for work they posted to
        // the UI thread can finish.
        while (!turn.isDone()) {
            idle();
            Thread.sleep(1);
        }
        // Rethrows any assertion error or exception from the calls, wrapped in ExecutionException,
        // so the test fails instead of the thread ending unnoticed.
        turn.get();
        idle();
    }

    private static ListView listOf(ChoiceGroup list) {
        return (ListView) list.getContainer().getChildAt(0);
    }

    private static String row(ListView view, int i) {
        return ((TextView) view.getAdapter().getView(i, null, view)).getText().toString();
    }

    /**
     * Index 0 holds the last command delivered and index 1 its screen; nothing clears them between
     * clicks.
     */
    private final Object[] got = new Object[2];
    private final CommandListener listener = new CommandListener() {
        public void commandAction(Command c, Displayable d) {
            got[0] = c;
            got[1] = d;
        }
    };

    @Test
    public void implicitListSendsSelectCommandOnClickAndShowsReadableRows() {
        ChoiceGroup list = new ChoiceGroup("Menu", Choice.IMPLICIT, new String[] {"Start", "Quit"}, null);
        list.setCommandListener(listener);
        Display.getDisplay(null).setCurrent(list);
        idle();
        ListView view = listOf(list);
        assertSame(list.getContainer(), ((ViewGroup) l.getActivity().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Quit", row(view, 1));
        // The row's text colour must be light, with a luminance over 0.5.
        assertTrue(Color.luminance(((TextView) view.getAdapter().getView(1, null, view)).getCurrentTextColor()) > 0.5f);
        // Clicking position 1 ("Quit") must deliver the list's own select command together with
        // the list, and leave row 1 selected.
        view.performItemClick(null, 1, 1);
        assertSame(list.selectCommand, got[0]);
        assertSame(list, got[1]);
        assertEquals(1, list.getSelectedIndex());

        Command pick = new Command("Pick", Command.ITEM, 1);
        list.setSelectCommand(pick);
        // Another list's select command must not replace this one's, so the next click on row 0
        // still delivers pick.
        ChoiceGroup other = new ChoiceGroup("Shop", Choice.IMPLICIT, new String[] {"Buy"}, null);
        other.setSelectCommand(new Command("Buy", Command.ITEM, 1));
        view.performItemClick(null, 0, 0);
        assertSame(pick, got[0]);
    }

    @Test
    public void commandsOfAListAFormAndATextBoxReachTheirListener() throws Exception {
        final Displayable[] screens = new Displayable[3];
        final Command back = new Command("Back", Command.BACK, 1);
        onGameThread(() -> {
            screens[0] = new ChoiceGroup("Menu", Choice.IMPLICIT, new String[] {"Start"}, null);
            screens[1] = new Form("Status");
            screens[2] = new TextBox("Name", "", 8, TextField.ANY);
        });
        for (final Displayable screen : screens) {
            Command ok = new Command("OK", Command.OK, 1);
            screen.addCommand(back);
            screen.addCommand(ok);
            screen.setCommandListener(listener);
            onGameThread(() -> {
                // Setting the same screen current twice must still leave both command views shown
                // and wired to the listener.
                Display.getDisplay(null).setCurrent(screen);
                Display.getDisplay(null).setCurrent(screen);
            });
            for (Command command : new Command[] {back, ok}) {
                assertTrue(command.getView().isShown());
                command.getView().performClick();
                assertSame(command, got[0]);
                assertSame(screen, got[1]);
            }
        }
    }

    @Test
    public void multipleListEditsRowsImagesAndChecksInOneTurn() throws Exception {
        final Image star = new Image(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        final ChoiceGroup list = new ChoiceGroup("Items", Choice.MULTIPLE, new String[] {"a", "b"}, null);
        Display.getDisplay(null).setCurrent(list);
        // Traced: [a, b]; appending c gives index 2; appending a duplicate a gives index 3;
        // inserting z at 0 gives [z, a, b, c, a]; delete 4 gives [z, a, b, c]; set 2 gives [z, a,
        // B, c]; delete 1 gives [z, B, c].
        onGameThread(() -> {
            assertEquals(2, list.append("c", star));
            assertEquals(3, list.append("a", null));
            list.insert(0, "z", null);
            list.delete(4);
            list.set(2, "B", null);
            list.delete(1);
            assertEquals(3, list.size());
        });
        ListView view = listOf(list);
        assertEquals(3, view.getCount());
        assertEquals("z", row(view, 0));
        assertEquals("B", row(view, 1));
        assertEquals("c", row(view, 2));
        assertSame(star, list.getImage(2));
        assertSame(Font.getDefaultFont(), list.getFont(0));

        // A flag array longer than the list is accepted, and its fourth entry has no row.
        list.setSelectedFlags(new boolean[] {true, false, true, true});
        assertTrue(view.isItemChecked(0));
        assertFalse(view.isItemChecked(1));
        assertTrue(list.isSelected(2));
        boolean[] flags = new boolean[4];
        // Returns 2, the count of selected rows, and writes false into the fourth slot, which lies
        // past the list's end.
        assertEquals(2, list.getSelectedFlags(flags));
        assertArrayEquals(new boolean[] {true, false, true, false}, flags);
        try {
            list.getSelectedFlags(new boolean[2]);
            fail("an array shorter than the list");
        } catch (IllegalArgumentException expected) {
        }
        list.deleteAll();
        assertEquals(0, view.getCount());
    }

    @Test
    public void exclusiveListKeepsOneCheck() {
        ChoiceGroup list = new ChoiceGroup("Mode", Choice.EXCLUSIVE, new String[] {"easy", "hard"}, null);
        // The list is never made current, yet it already has its ListView, and checking row 1 must
        // uncheck row 0 there.
        list.setSelected(0, true);
        list.setSelected(1, true);
        assertEquals(1, list.getSelectedIndex());
        assertFalse(listOf(list).isItemChecked(0));
    }
}
