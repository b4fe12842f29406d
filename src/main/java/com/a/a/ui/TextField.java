/*
 * Provides a form item for single-line text entry, and holds the constraint constants that TextBox
 * also uses. The low 16 bits of a constraint word name the kind of input, and the higher bits are
 * flags. The constructor splits the two parts to choose the editor's input type and password
 * masking. The views are a label above an editor on a black background, built on the UI thread.
 * getString reads the editor, the editing methods hand a newly built string to setString, and
 * setString writes it on the UI thread.
 */
package com.a.a.ui;

import android.app.Activity;
import android.graphics.Color;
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

public class TextField extends Item {

    /**
     * Flag values start at 65536, the bit just above the mask, so a flag and a kind can be ORed
     * into one word without overlapping.
     */
    public static final int PASSWORD = 65536;

    public static final int UNEDITABLE = 131072;

    public static final int SENSITIVE = 262144;

    public static final int NON_PREDICTIVE = 524288;

    public static final int INITIAL_CAPS_WORD = 1048576;

    public static final int INITIAL_CAPS_SENTENCE = 2097152;

    /**
     * Kinds 0 to 5 sit in the low bits, and a word holds exactly one kind.
     */
    public static final int ANY = 0;

    public static final int EMAILADDR = 1;

    public static final int NUMERIC = 2;

    public static final int PHONENUMBER = 3;

    public static final int URL = 4;

    public static final int DECIMAL = 5;

    /**
     * Example: PASSWORD | NUMERIC is 65538. 65538 & 65535 is 2, which is NUMERIC, and 65538 &
     * PASSWORD is non-zero, so the field is numeric and masked.
     */
    public static final int CONSTRAINT_MASK = 65535;

    private TextView label;
    private EditText editor;

    private LinearLayout layout;

    private int maxSize;

    private int constraints;

    private int flags;

    /**
     * Views are built on the UI thread, and the constructor returns once they are made.
     */
    public TextField(String name, String text, int maxSize, int allows) {
        super(name);

        // Stored before the post; the length filter is installed with the editor.
        this.maxSize = maxSize;
        this.constraints = allows;

        // views are built on the UI thread
        Display.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activity activity = Platform.getActivity();
                layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.BLACK);

                label = new TextView(activity);
                // Called only after the label view exists, because setLabel posts an update that
                // writes into that view.
                setLabel(name);
                layout.addView(label, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                editor = new EditText(activity);
                // The cap is installed before the initial text is written, so an initial text
                // longer than maxSize is cut down.
                setMaxSize(maxSize);
                setString(text);
                // The kind is in the low bits; PASSWORD is a flag bit, applied after it.
                switch (allows & TextField.CONSTRAINT_MASK) {
                    case TextField.ANY:
                        editor.setSingleLine(true);
                        editor.setInputType(InputType.TYPE_CLASS_TEXT);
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
                    case TextField.DECIMAL:
                        editor.setSingleLine(true);
                        editor.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_SIGNED
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    // Any other kind keeps the editor's default input type and line mode; of the
                    // flag bits, only PASSWORD is acted on below.
                    default:
                        break;
                }
                if ((allows & TextField.PASSWORD) != 0) {
                    editor.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    editor.setTypeface(Typeface.MONOSPACE);
                }

                // Added last, after its input type and masking are fully set.
                layout.addView(editor, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    public int setMaxSize(int maxSize) {

        // Swaps out every filter for one length cap; the editor must already exist when this is
        // called.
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
        // If position, offset or length falls outside the text or the array, StringBuffer throws
        // before any text is written.
        setString(new StringBuffer(getString()).insert(position, chars, offset, length).toString());
    }

    @Override
    public void setLabel(final String label) {
        super.setLabel(label);
        // The base label is stored at once, but the view change waits for the platform handler, so
        // getLabel and the shown text can briefly differ.
        Platform.getHandler().post(new Runnable() {
            @Override
            public void run() {
                TextField.this.label.setText(label);
            }
        });
        
    }

    public void notifyChanged(String name) {
    }

    public LinearLayout getContainer() {
        return layout;
    }

    @Override
    protected void onShow() {
        // Hides the soft keyboard when the item is shown; HIDE_NOT_ALWAYS keeps it up if the user
        // opened it explicitly.
        InputMethodManager imm = Platform.getInputMethodManager();
        imm.hideSoftInputFromWindow(editor.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Log.d("TextBox", "Force close soft input.");
    }

    @Override
    protected void onHide() {
        // Clears focus on hide so the editor no longer holds the input focus.
        editor.clearFocus();
    }

    public void setChars(char[] chars, int offset, int length) {
        setString(new String(chars, offset, length));
    }

    public int getConstraints() {
        return constraints;
    }

    public int getFlags() {
        return flags;
    }

    public void setCharAt(String ch, int pos) {
        // "abc" with "Z" at 2 gives "abZ"; a pos equal to the text length or more makes the second
        // substring throw.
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
        return getContainer();
    }

    public void delete(int offset, int length) {
        StringBuffer buf = new StringBuffer(getString());
        // Example: "hello" with offset 0 and length 1 gives "ello". An offset past the end throws
        // StringIndexOutOfBoundsException.
        buf.delete(offset, offset + length);
        setString(buf.toString());
    }

    public void setString(final String str) {
        // Writes on the UI thread so it works from any caller; the length filter trims text longer
        // than maxSize.
        Display.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editor.setText(str);
            }
        });
    }

    public int size() {
        // Counts UTF-16 units, so a character outside the Basic Multilingual Plane counts as two.
        return getString().length();
    }
}
