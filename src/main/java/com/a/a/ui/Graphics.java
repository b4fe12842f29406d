/*
 * Keeps drawing state as the current colour, a packed 0xRRGGBB int, and an accumulated translation
 * origin. The colour setters all go through setColor, and the component getters unpack the same
 * int, so each sees values set through any other. drawChar and drawChars turn their input into a
 * String in one shared buffer and hand it to drawString, so a subclass that overrides drawString
 * also draws characters.
 */
package com.a.a.ui;

public class Graphics {
    /**
     * The anchor flags are separate bits, so a vertical and a horizontal flag can be OR-ed
     * together, for example TOP | LEFT = 0x14.
     */
    public static final int BASELINE = 0x40;

    public static final int BOTTOM = 0x20;

    public static final int DOTTED = 1;

    public static final int HCENTER = 1;

    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int SOLID = 0;

    public static final int TOP = 0X10;

    public static final int VCENTER = 2;

    /**
     * This is static, so every Graphics shares it; each use clears it before appending.
     */
    private static final StringBuffer textBuffer = new StringBuffer();

    private int color;

    private int translateX = 0;
    private int translateY = 0;

    public void setGrayScale(int value) {
        // Only 0..255 is accepted; 128 becomes the colour 0x808080.
        if (value < 0 || value > 255)
            throw new IllegalArgumentException();
        setRGB(value, value, value);
    }

    public void setStrokeStyle(int style) {
    }

    public int getCharWidth(int ch) {
        return -1;
    }

    public void drawChar(char character, int x, int y, int anchor) {
        // Clearing first keeps text from an earlier call out of the string.
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(character);
        drawString(textBuffer.toString(), x, y, anchor);
    }

    public void drawRegion(int x_src, int y_src, int width, int height,
                           int x_dest, int y_dest) {

    }

    public void setFont(Font font) {
    }

    public void drawImage(Image img, int x, int y, int anchor) {
    }

    public void drawImageRegion(Image img, int x_src, int y_src, int width, int height, int transform,
                                int x_dest, int y_dest, int anchor) {
    }

    public void drawString(String text, int x, int y, int anchor) {
    }

    public void drawSubstring(String str, int offset, int len, int x, int y,
                              int anchor) {
    }

    public void drawChars(char[] data, int offset, int length, int x, int y,
                          int anchor) {
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(data, offset, length);
        drawString(textBuffer.toString(), x, y, anchor);
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void drawArc(int x, int y, int width, int height, int startAngle,
                        int arcAngle, int anchor) {
    }

    public int getBlueComponent() {
        // The mask keeps one byte; all three component getters ignore any bits above the low 24.
        return getColor() & 0xFF;
    }

    public int getClipX() {
        return -1;
    }

    public int getClipY() {
        return -1;
    }

    public int getClipWidth() {
        return -1;
    }

    public int getClipHeight() {
        return -1;
    }

    public Font getFont() {
        return null;
    }

    public int getGrayScale() {
        // This is the integer average of the three components: colour 0x123456 gives (18 + 52 +
        // 86) / 3 = 52.
        return (getRedComponent() + getGreenComponent() + getBlueComponent())
                / 3;
    }

    public int getGreenComponent() {
        return (getColor() >> 8 & 0xFF);
    }

    public int getRedComponent() {
        return (getColor() >> 16 & 0xFF);
    }

    public int getStrokeStyle() {
        return -1;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void reset() {
    }

    public void setRGB(int r, int g, int b) {
        // The shifts put red in bits 16-23 and green in bits 8-15: r=0x12, g=0x34, b=0x56 gives
        // 0x123456.
        this.setColor((r << 16) + (g << 8) + b);
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void fillArc(int x, int y, int width, int height, int startAngle,
                        int arcAngle) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    }

    public void drawEllipse(int x, int y, int width, int height) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public int getColor() {
        return color;
    }

    public void setClip(int x, int y, int width, int height) {
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public void translate(int x, int y) {
        // Offsets add up across calls: translate(5, 3) followed by translate(-2, 0) leaves the
        // origin at (3, 3).
        this.translateX += x;
        this.translateY += y;
    }

}
