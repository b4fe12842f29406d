/*
 * Robolectric tests that TextBox and TextField cut their starting text to the maximum size and
 * apply setString, insert and delete made on a game thread. Each test then checks that the result
 * shows in an EditText whose input type follows the constraint flags. Each test gets a fresh
 * MeteoroidActivity host. The editor helper reads child 1 of a screen's layout, where child 0 is
 * the title and command views follow.
 */
package com.a.a.ui;

import static com.a.a.ui.ListTest.idle;
import static com.a.a.ui.ListTest.onGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MeteoroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The text screens build their views on the UI thread, and a constructor returns with them built. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private ActivityController<MeteoroidActivity> host;

    @Before
    public void start() {
        host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
    }

    @After
    public void stop() {
        host.pause().stop().destroy();
    }

    private static EditText editor(LinearLayout layout) {
        return (EditText) layout.getChildAt(1);
    }

    @Test
    public void textBoxEditsItsTextInOneTurnAndShowsItsTitleAndCommands() throws Exception {
        final TextBox[] boxes = new TextBox[1];
        onGameThread(() -> {
            boxes[0] = new TextBox("Name", "hello world", 8, TextField.ANY);
            // Eight characters of "hello world" remain, giving "hello wo".
            assertEquals("hello wo", boxes[0].getString());
            boxes[0].setString("abc");
            // insert takes chars 0 to 2 of "XY" and puts them at position 1, so "abc" becomes
            // "aXYbc"; deleting one char at 0 then leaves "XYbc".
            boxes[0].insert("XY".toCharArray(), 0, 2, 1);
            boxes[0].delete(0, 1);
            assertEquals("XYbc", boxes[0].getString());
        });
        TextBox box = boxes[0];
        EditText editor = editor(box.getLayout());
        assertEquals("XYbc", editor.getText().toString());
        // ANY maps to the plain text input class.
        assertEquals(InputType.TYPE_CLASS_TEXT, editor.getInputType());
        assertEquals("Name", ((TextView) box.getLayout().getChildAt(0)).getText().toString());
        Command ok = new Command("OK", Command.OK, 1);
        box.addCommand(ok);
        Display.getDisplay(null).setCurrent(box);
        idle();
        // Once the box is current, the command's view is the third child, after the title and the
        // editor.
        assertSame(ok.getView(), box.getLayout().getChildAt(2));
        // Hiding the screen removes the command view and keeps the title and the editor.
        box.hideNotify();
        idle();
        assertEquals(2, box.getLayout().getChildCount());
    }

    @Test
    public void textFieldOnAFormLimitsAndEditsTextInOneTurn() throws Exception {
        final TextField[] fields = new TextField[1];
        onGameThread(() -> {
            fields[0] = new TextField("Code", "123456", 4, TextField.NUMERIC);
            // The limit of 4 cuts "123456" to "1234".
            assertEquals("1234", fields[0].getString());
            fields[0].setMaxSize(6);
            fields[0].setString("12");
            // With the limit raised to 6, inserting "56" at position 2 of "12" gives "1256", and
            // deleting the first char gives "256".
            fields[0].insert("56".toCharArray(), 0, 2, 2);
            fields[0].delete(0, 1);
            assertEquals("256", fields[0].getString());
        });
        TextField field = fields[0];
        LinearLayout layout = field.getContainer();
        assertEquals("Code", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("256", editor(layout).getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, editor(layout).getInputType());
        Form form = new Form("Login");
        form.append(field);
        Display.getDisplay(null).setCurrent(form);
        idle();
        // Appended to a form that is current, the field's own layout becomes the first child of
        // the form's item container.
        assertSame(layout, form.getItemContainer().getChildAt(0));
    }

    @Test
    public void constraintFlagsKeepTheKindAndMaskPasswords() {
        // Built on the test thread with no looper pumping, yet the editors below are read at once.
        TextBox pin = new TextBox("PIN", "", 4, TextField.NUMERIC | TextField.PASSWORD);
        TextField mail = new TextField("Mail", "", 40, TextField.EMAILADDR | TextField.SENSITIVE);
        TextField url = new TextField("Site", "", 40, TextField.URL);
        assertEquals("", pin.getString());
        assertEquals("", mail.getString());
        EditText pinEditor = editor(pin.getLayout());
        assertEquals(InputType.TYPE_CLASS_NUMBER, pinEditor.getInputType());
        // PASSWORD masks the text while NUMERIC still sets the number input class, and
        // getConstraints gives both flags back unchanged.
        assertTrue(pinEditor.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(TextField.NUMERIC | TextField.PASSWORD, pin.getConstraints());
        // SENSITIVE adds nothing to the input type; EMAILADDR and URL give the text class with
        // their own variations.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                editor(mail.getContainer()).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                editor(url.getContainer()).getInputType());
    }
}
