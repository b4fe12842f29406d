/*
 * Wraps an Android Paint set up from LCDUI face, style and size flags, and measures heights and
 * widths with that Paint. getFont builds a new Font on each call, while the default font is made
 * once and shared.
 */
package com.a.a.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * An LCDUI font drawn with an Android Paint; sizes SMALL, MEDIUM and LARGE are 12, 16 and 20
 * pixels.
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static Font defaultFont;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(int face, int style, int size) {
        // Only FACE_MONOSPACE changes the family; SYSTEM and PROPORTIONAL both use the default
        // typeface.
        Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
        // Bold (1) and italic (2) match Typeface's BOLD and ITALIC bits, so the mask passes them
        // straight through; underline is set separately.
        paint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
        paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
        // Any size other than SMALL or LARGE, MEDIUM (0) included, gives 16.
        paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 20 : 16);
    }

    public static Font getFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    public static synchronized Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
        }
        return defaultFont;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getHeight() {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        // Ascent is negative, so for example an ascent of -15 and a descent of 4 give a height of
        // 19.
        return m.descent - m.ascent;
    }

    public int getBaselinePosition() {
        return -paint.getFontMetricsInt().ascent;
    }

    public int charWidth(char ch) {
        return substringWidth(String.valueOf(ch), 0, 1);
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int len) {
        return (int) Math.ceil(paint.measureText(str, offset, offset + len));
    }
}
