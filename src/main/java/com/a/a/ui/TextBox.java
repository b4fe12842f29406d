/*
 * Provides a full-screen text entry screen: a vertical layout with a title line, one editor and,
 * while they are added, one view per command. The constructor builds the views on the UI thread
 * and sets the editor's keyboard type from the constraint word. Reads go through getString, which
 * returns the editor's current text. Writes from setString, insert, delete, setChars and setCharAt
 * build a new string, and setString puts it into the editor on the UI thread. addCommands and
 * removeCommands call the base class first, then post the matching view changes to the platform
 * handler.
 */
package com.a.a.ui;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.meteoroid.core.Platform;

public class TextBox extends Screen {
    private EditText editor;

    private TextView label;

    private LinearLayout layout;

    private int maxSize;

    private int constraints;

    private Screen screen = null;

    /**
     * The views are created on the UI thread, and the constructor returns once they are made.
     */
    public TextBox(String name, String text, int maxSize, int allows) {
        super(name);
        // Kept as given; setConstraints later changes only this value, not the editor's input type
        // or masking.
        this.constraints = allows;

        // views are built on the UI thread
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout = new LinearLayout(Platform.getActivity());
                layout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);

                label = new TextView(Platform.getActivity());
                label.setText(name);
                label.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                editor = new EditText(Platform.getActivity());
                editor.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(label);
                layout.addView(editor);

                // The kind is in the low bits; PASSWORD is a flag bit, applied after it.
                switch (allows & TextField.CONSTRAINT_MASK) {
                case TextField.ANY:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case TextField.DECIMAL:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_SIGNED
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case TextField.EMAILADDR:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case TextField.NUMERIC:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case TextField.PHONENUMBER:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case TextField.URL:
                    editor.setSingleLine(true);
                    editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    break;
                // A kind outside the six cases keeps the editor's default input type and line
                // mode, but the password bit below still applies.
                default:
                    break;
                }
                if ((allows & TextField.PASSWORD) != 0) {
                    editor.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    editor.setTypeface(Typeface.MONOSPACE);
                }

                // The length cap goes on before the initial text is set, so an initial text longer
                // than maxSize is cut to fit; a null text becomes an empty one.
                setMaxSize(maxSize);
                editor.setText(text == null ? "" : text);
            }
        });
    }

    /**
     * Replaces every filter on the editor with a single length cap and returns the same value. The
     * editor must exist by then, which is true once the constructor's UI-thread work has run.
     */
    public int setMaxSize(int maxSize) {
        editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                maxSize) });
        this.maxSize = maxSize;
        return maxSize;
    }

    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public int getChars(char[] chars) {
        return getString().toCharArray().length;
    }

    /**
     * Inserts the text before position, e.g. "abc" with "XY" at 1 gives "aXYbc".
     */
    public void insert(char[] chars, int offset, int length, int position) {
        // An out-of-range position, offset or length makes StringBuffer throw
        // StringIndexOutOfBoundsException, so setString is never reached.
        setString(new StringBuffer(getString()).insert(position, chars, offset, length).toString());
    }

    public void notifyChanged(String name) {
    }

    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    protected void hideKeyboard() {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; the editor's
        // window token aims the request at this screen's window.
        InputMethodManager imm = Platform.getInputMethodManager();
        imm.hideSoftInputFromWindow(editor.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Log.d("TextBox", "Force close soft input.");
    }

    @Override
    protected void releaseFocus() {
        editor.clearFocus();
    }

    @Override
    public void addCommands() {
        // The base call runs first. The view changes are posted to the platform handler, and each
        // command view is appended after the label and the editor, so the commands appear beneath
        // the input.
        super.addCommands();
        Platform.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Command command : getCommands()) {
                    Log.d("Screen", "Add command " + command.getLabel());
                    getLayout().addView(command.getView());
                }
                // Asks for a new layout pass so the added views are measured and get space.
                getLayout().requestLayout();
            }
        });
    }

    @Override
    public void removeCommands() {
        // Mirrors addCommands: each view that was appended is taken out again on the handler's
        // thread.
        super.removeCommands();
        Platform.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Command command : getCommands()) {
                    Log.d("Screen", "Remove command " + command.getLabel());
                    getLayout().removeView(command.getView());
                }
                getLayout().requestLayout();
            }
        });
    }

    @Override
    public int getType() {
        return 4;
    }

    public void setChars(char[] chars, int offset, int length) {
        // Example: "hello" with offset 1 and length 3 sets the text to "ell".
        setString(new String(chars, offset, length));
    }

    public int getConstraints() {
        return constraints;
    }

    public int getFlags() {
        return 0;
    }

    public void setCharAt(String ch, int pos) {
        // Replaces the one character at pos with the whole string ch, so "abc" with "XY" at 1
        // gives "aXYc". pos must be below the text length, or the second substring throws.
        setString(new StringBuffer().append(getString().substring(0, pos))
                .append(ch).append(getString().substring(pos + 1)).toString());
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getString() {
        return editor.getText().toString();
    }

    @Override
    public View getView() {
        return getLayout();
    }

    public void invalidate() {
        if (screen != null)
            getLayout().postInvalidate();
    }

    public void delete(int offset, int length) {
        StringBuffer buf = new StringBuffer(getString());
        // Example: "abcde" with offset 1 and length 2 gives "ade". StringBuffer.delete clamps an
        // end past the text, so a large length cuts to the end.
        buf.delete(offset, offset + length);
        setString(buf.toString());
    }

    public void setString(final String str) {
        // Posted rather than set directly, so callers on other threads can use it. The length
        // filter still applies to the new text.
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editor.setText(str);
            }
        });
    }

    public int size() {
        return getString().length();
    }

}
