package com.a.a.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Before
    public void host() {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listOf(ChoiceGroup list) {
        return (ListView) list.getContainer().getChildAt(0);
    }

    private static String row(ListView view, int i) {
        return ((TextView) view.getAdapter().getView(i, null, view)).getText().toString();
    }

    @Test
    public void implicitListSendsSelectCommandOnClick() {
        ChoiceGroup list = new ChoiceGroup("Menu", Choice.IMPLICIT, new String[] {"Start", "Quit"}, null);
        final Object[] got = new Object[2];
        list.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                got[0] = c;
                got[1] = d;
            }
        });
        Display.getDisplay(null).setCurrent(list);
        idle();
        ListView view = listOf(list);
        assertSame(list.getContainer(), ((ViewGroup) l.getActivity().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Quit", row(view, 1));
        view.performItemClick(null, 1, 1);
        assertSame(ChoiceGroup.selectCommand, got[0]);
        assertSame(list, got[1]);
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void multipleListEditsRowsImagesAndChecks() {
        Image star = new Image(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ChoiceGroup list = new ChoiceGroup("Items", Choice.MULTIPLE, new String[] {"a", "b"}, null);
        assertEquals(2, list.append("c", star));
        list.insert(0, "z", null);
        list.set(1, "A", null);
        list.delete(2);
        idle();
        ListView view = listOf(list);
        assertEquals(3, view.getCount());
        assertEquals("z", row(view, 0));
        assertEquals("A", row(view, 1));
        assertEquals("c", row(view, 2));
        assertSame(star, list.getImage(2));
        assertSame(Font.getDefaultFont(), list.getFont(0));

        list.setSelectedFlags(new boolean[] {true, false, true, true});
        idle();
        assertTrue(view.isItemChecked(0));
        assertFalse(view.isItemChecked(1));
        assertTrue(list.isSelected(2));
        boolean[] flags = new boolean[4];
        assertEquals(2, list.getSelectedFlags(flags));
        assertArrayEquals(new boolean[] {true, false, true, false}, flags);
        try {
            list.getSelectedFlags(new boolean[2]);
            fail("an array shorter than the list");
        } catch (IllegalArgumentException expected) {
        }
        list.deleteAll();
        idle();
        assertEquals(0, view.getCount());
    }

    @Test
    public void exclusiveListKeepsOneCheck() {
        ChoiceGroup list = new ChoiceGroup("Mode", Choice.EXCLUSIVE, new String[] {"easy", "hard"}, null);
        list.setSelected(0, true);
        list.setSelected(1, true);
        idle();
        assertEquals(1, list.getSelectedIndex());
        assertFalse(listOf(list).isItemChecked(0));
    }
}
