package com.a.a.ui;

import static com.a.a.ui.ListTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text screens build their views on the UI thread; each constructor here waits its second for them. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    @Before
    public void host() {
        l.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static EditText editor(LinearLayout layout) {
        return (EditText) layout.getChildAt(1);
    }

    @Test
    public void textBoxEditsItsTextAndShowsItsCommands() {
        TextBox box = new TextBox("Name", "hello world", 8, TextField.ANY);
        idle();
        EditText editor = editor(box.getLayout());
        assertEquals("hello wo", editor.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, editor.getInputType());
        box.insert("XY".toCharArray(), 0, 2, 1);
        idle();
        assertEquals("hXYello ", box.getString());
        box.delete(0, 3);
        idle();
        assertEquals("ello ", box.getString());
        Command ok = new Command("OK", Command.OK, 1);
        box.addCommand(ok);
        Display.getDisplay(null).setCurrent(box);
        idle();
        assertSame(ok.getView(), box.getLayout().getChildAt(2));
        box.hideNotify();
        idle();
        assertEquals(2, box.getLayout().getChildCount());
    }

    @Test
    public void textFieldOnAFormLimitsAndInsertsText() {
        TextField field = new TextField("Code", "123456", 4, TextField.NUMERIC);
        idle();
        LinearLayout layout = field.getLayout3();
        assertEquals("Code", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("1234", field.getString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, editor(layout).getInputType());
        field.setMaxSize(6);
        field.insert("56".toCharArray(), 0, 2, 4);
        idle();
        assertEquals("123456", field.getString());
        Form form = new Form("Login");
        form.append(field);
        Display.getDisplay(null).setCurrent(form);
        idle();
        assertSame(layout, form.getItemContainer().getChildAt(0));
    }

    @Test
    public void constraintFlagsKeepTheKindAndMaskPasswords() {
        TextBox pin = new TextBox("PIN", "", 4, TextField.NUMERIC | TextField.PASSWORD);
        TextField mail = new TextField("Mail", "", 40, TextField.EMAILADDR | TextField.SENSITIVE);
        TextField url = new TextField("Site", "", 40, TextField.URL);
        idle();
        EditText pinEditor = editor(pin.getLayout());
        assertEquals(InputType.TYPE_CLASS_NUMBER, pinEditor.getInputType());
        assertTrue(pinEditor.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(TextField.NUMERIC | TextField.PASSWORD, pin.getConstraints());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                editor(mail.getLayout3()).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                editor(url.getLayout3()).getInputType());
    }
}
