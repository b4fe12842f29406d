/*
 * Draws and measures text that carries inline tags of the form <name=value> and </name>, draws
 * plain wrapped text with an optional blinking cursor, and offers string helpers for bracket
 * placeholders, splitting and three-line config files. The four tag scanners share one loop shape:
 * at a '<' they gather characters up to '>' into a tag, then handle the character right after it,
 * stepping back one when that character opens another tag. drawRichTextAligned calls measureWidth
 * to shift x before it draws anything. No state is kept between calls; formatMessage reads
 * GameState.messages and drawWrappedText reads GameState.tick.
 */
package com.game.client.util;

import com.a.a.ui.Font;
import com.a.a.ui.Graphics;

import java.io.IOException;
import java.util.Vector;

import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;
import me.gall.battle.Component;
import me.gall.battle.GameState;
import me.gall.battle.TextResources;

public class TextRenderer implements Component {

    /**
     * 绘制富文本，支持 color/C、outline/O、underline/U、bold/B、italic/I、size/S 与 enter/N 标签
     */
    public static void drawRichText(Graphics g, String text, int x, int y, int maxWidth, int anchor) {
        // Saved here and restored at the end; an exception such as a parseInt failure on a bad tag
        // value skips the restore.
        Font originalFont = g.getFont();
        int originalColor = g.getColor();
        int color = 0;
        // -1 means no outline; any value of 0 or more turns on the four offset outline copies.
        int outlineColor = -1;
        boolean underline = false;
        boolean bold = false;
        boolean italic = false;
        int size = 12;
        // Set by </enter> or by width overflow, and consumed by the next drawn character, which
        // moves down one line.
        boolean newLine = false;
        int offsetX = 0;
        int offsetY = 0;
        char[] chars = text.toCharArray();
        int length = chars.length;
        int next;
        // pos is where scanning resumes; next ends at the character to draw, and the ++next at the
        // bottom makes it the next pos.
        for (int pos = 0; pos < length; pos = next) {
            if (chars[pos] == '<') {
                String tag = "";
                // Appends characters up to and including '>', so tag holds the whole "<...>" text;
                // every '<' in the text must be closed by a '>'.
                while (true) {
                    tag = tag + chars[pos];
                    next = pos + 1;
                    if (chars[pos] == '>') {
                        // An opening tag must contain '=', and the name is the text between '<'
                        // and '='; for example "<color=ff0000>" gives the name "color" and the hex
                        // value 0xFF0000. A line break can therefore only be written as the
                        // closing form </enter> or </N>.
                        if (!tag.substring(tag.indexOf("<") + 1, tag.indexOf(">")).startsWith("/")) {
                            String name = tag.substring(tag.indexOf("<") + 1, tag.indexOf("=")).trim();
                            if (name.equals("color") || name.equals("C")) {
                                color = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                            } else if (name.equals("outline") || name.equals("O")) {
                                outlineColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                            } else if (name.equals("underline") || name.equals("U")) {
                                // Underline, bold and italic take a decimal value: only 1 turns
                                // them on, and any other number turns them off.
                                underline = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim()) == 1;
                            } else if (name.equals("bold") || name.equals("B")) {
                                bold = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim()) == 1;
                            } else if (name.equals("italic") || name.equals("I")) {
                                italic = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim()) == 1;
                            } else if (name.equals("size") || name.equals("S")) {
                                size = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim());
                            }
                        } else {
                            // A closing tag restores the default: black text, no outline, normal
                            // style and size 12.
                            String name = tag.substring(tag.indexOf("/") + 1, tag.indexOf(">")).trim();
                            if (name.equals("color") || name.equals("C")) {
                                color = 0;
                            } else if (name.equals("outline") || name.equals("O")) {
                                outlineColor = -1;
                            } else if (name.equals("underline") || name.equals("U")) {
                                underline = false;
                            } else if (name.equals("bold") || name.equals("B")) {
                                bold = false;
                            } else if (name.equals("italic") || name.equals("I")) {
                                italic = false;
                            } else if (name.equals("size") || name.equals("S")) {
                                size = 12;
                            } else if (name.equals("enter") || name.equals("N")) {
                                newLine = true;
                            }
                        }
                        break;
                    }
                    pos = next;
                }
            } else {
                // Not at a tag, so next points at this same character.
                next = pos;
            }

            // A tag at the very end of the text leaves nothing to draw.
            if (next >= length) {
                break;
            }

            // Two tags in a row: stepping back lets the ++next below land on this '<', so the next
            // pass parses it.
            if (chars[next] == '<') {
                --next;
            } else {
                try {
                    // The font is fetched for each character, so tag changes apply at once. The
                    // style passed is the sum of italic 2, bold 1 and underline 4; for example,
                    // bold and underline give 5.
                    Font font = APIBridge.getGraphics().getFont(0, (italic ? 2 : 0) | ((bold ? 1 : 0) | (underline ? 4 : 0)), size);
                    int charWidth = font.charWidth(chars[next]);
                    // Wraps before a character that would pass maxWidth. For example, offsetX 100
                    // with a 12-pixel character and maxWidth 110 starts a new line at offsetX 0.
                    if (offsetX + charWidth > maxWidth) {
                        newLine = true;
                    }

                    if (newLine) {
                        // The line advance uses the height of the font for the character after the
                        // break, so mixed sizes space lines by that character's size.
                        offsetY = font.getHeight() + offsetY;
                        offsetX = 0;
                        newLine = false;
                    }

                    g.setFont(font);
                    // The four copies, one pixel right, up, down and left, are drawn first so the
                    // main glyph covers their centre.
                    if (outlineColor >= 0) {
                        g.setColor(outlineColor);
                        g.drawChar(chars[next], x + offsetX + 1, y + offsetY, anchor);
                        g.drawChar(chars[next], x + offsetX, y + offsetY - 1, anchor);
                        g.drawChar(chars[next], x + offsetX, y + offsetY + 1, anchor);
                        g.drawChar(chars[next], x + offsetX - 1, y + offsetY, anchor);
                    }

                    g.setColor(color);
                    g.drawChar(chars[next], x + offsetX, y + offsetY, anchor);
                    offsetX += charWidth;
                } catch (APINotAvailableException e) {
                    e.printStackTrace();
                }
            }

            ++next;
        }

        g.setFont(originalFont);
        g.setColor(originalColor);
    }

    /**
     * 按锚点对齐绘制富文本，支持 color/C、shadow/S、bold/B、underline/U、outlined/O 与 enter/N 标签
     */
    public static void drawRichTextAligned(Graphics g, String text, int x, int y, int maxWidth, int anchor) {
        char[] chars = text.toCharArray();
        // The width of the glyph '国' in the current font serves as a reference: each horizontal
        // shift below adds back half of it.
        int referenceWidth = g.getFont().charWidth('国');
        int lineHeight = g.getFont().getHeight();
        int offsetX = 0;
        int offsetY = 0;
        int shadowColor = 0;
        int underlineColor = 0;
        int outlineColor = 0;
        // Text defaults to 0xFFFFFF, and </color> restores this value, whereas drawRichText resets
        // to 0.
        int textColor = 16777215;
        g.setColor(16777215);
        // Only one decoration applies at a time: 0 none, 1 shadow (set by shadow or bold tags), 2
        // outline, 3 underline. A later opening tag replaces the earlier one, and any matching
        // closing tag clears it.
        int effect = 0;
        // Anchors 17, 33 and 3 subtract half the tag-free width, capped at maxWidth. Anchors 40
        // and 10 subtract the whole width, and each of these then adds back half the reference
        // width. For example, a width of 100 and a reference of 12 move x left by 50, then right
        // by 6. Anchors 3, 6 and 10 also raise y by half a line and are replaced by 17, 20 and 24
        // for the draw calls.
        if (anchor == 17) {
            x -= measureWidth(g, chars, maxWidth) / 2;
            x += referenceWidth / 2;
        } else if (anchor == 40) {
            x -= measureWidth(g, chars, maxWidth);
            x += referenceWidth / 2;
        } else if (anchor == 33) {
            x -= measureWidth(g, chars, maxWidth) / 2;
            x += referenceWidth / 2;
        } else if (anchor == 3) {
            x -= measureWidth(g, chars, maxWidth) / 2;
            x += referenceWidth / 2;
            y -= g.getFont().getHeight() / 2;
            anchor = 17;
        } else if (anchor == 6) {
            y -= g.getFont().getHeight() / 2;
            anchor = 20;
        } else if (anchor == 10) {
            anchor = 24;
            y -= g.getFont().getHeight() / 2;
            x -= measureWidth(g, chars, maxWidth);
            x += referenceWidth / 2;
        }

        int length = chars.length;
        int next;
        for (int pos = 0; pos < length; pos = next) {
            if (chars[pos] == '<') {
                String tag = "";
                while (true) {
                    tag = tag + chars[pos];
                    next = pos + 1;
                    if (chars[pos] == '>') {
                        if (!tag.substring(tag.indexOf("<") + 1, tag.indexOf(">")).startsWith("/")) {
                            // Unlike drawRichText, the name is not trimmed, so spaces around it
                            // stop the tag from matching.
                            String name = tag.substring(tag.indexOf("<") + 1, tag.indexOf("="));
                            if (name.equals("color") || name.equals("C")) {
                                textColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                            } else if (name.equals("shadow") || name.equals("S")) {
                                shadowColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                                effect = 1;
                            } else if (name.equals("bold") || name.equals("B")) {
                                shadowColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                                effect = 1;
                            } else if (name.equals("underline") || name.equals("U")) {
                                underlineColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                                effect = 3;
                            } else if (name.equals("outlined") || name.equals("O")) {
                                outlineColor = Integer.parseInt(tag.substring(tag.indexOf("=") + 1, tag.indexOf(">")).trim(), 16);
                                effect = 2;
                            }
                        } else {
                            String name = tag.substring(tag.indexOf("/") + 1, tag.indexOf(">"));
                            if (name.equals("color") || name.equals("C")) {
                                textColor = 16777215;
                            } else if (name.equals("shadow") || name.equals("S")) {
                                effect = 0;
                            } else if (name.equals("bold") || name.equals("B")) {
                                effect = 0;
                            } else if (name.equals("underline") || name.equals("U")) {
                                effect = 0;
                            } else if (name.equals("outlined") || name.equals("O")) {
                                effect = 0;
                            } else if (name.equals("enter") || name.equals("N")) {
                                offsetX = 0;
                                offsetY += lineHeight;
                            }
                        }
                        break;
                    }
                    pos = next;
                }
            } else {
                next = pos;
            }

            if (next >= chars.length) {
                break;
            }

            if (chars[next] == '<') {
                --next;
            } else {
                int charWidth = g.getFont().charWidth(chars[next]);
                // Wraps by the same rule as drawRichText, but with a fixed lineHeight taken from
                // the font at entry.
                if (offsetX + charWidth > maxWidth) {
                    offsetY += lineHeight;
                    offsetX = 0;
                }

                // The shadow is two copies, one pixel right and one pixel down, in shadowColor.
                if (effect == 1) {
                    int previousColor = g.getColor();
                    g.setColor(shadowColor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX + 1, y + offsetY, anchor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX, y + offsetY + 1, anchor);
                    g.setColor(previousColor);
                }

                if (effect == 2) {
                    int previousColor = g.getColor();
                    g.setColor(outlineColor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX + 1, y + offsetY, anchor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX, y + offsetY - 1, anchor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX, y + offsetY + 1, anchor);
                    g.drawString(String.valueOf(chars[next]), x + offsetX - 1, y + offsetY, anchor);
                    g.setColor(previousColor);
                }

                if (effect == 3) {
                    int previousColor = g.getColor();
                    g.setColor(underlineColor);
                    // The underline is a line on the last pixel row of the text line, spanning
                    // this character's width.
                    g.drawLine(x + offsetX, y + offsetY + lineHeight - 1, x + offsetX + charWidth, y + offsetY + lineHeight - 1);
                    g.setColor(previousColor);
                }

                // Set for every character and not restored on return, so the caller's color is
                // left at the last textColor.
                g.setColor(textColor);
                g.drawString(String.valueOf(chars[next]), x + offsetX, y + offsetY, anchor);
                offsetX += charWidth;
            }

            ++next;
        }
    }

    /**
     * 自动换行绘制文本，返回行数
     */
    public static int drawWrappedText(Graphics g, String text, int x, int y, int maxWidth, int color, int outlineColor, boolean showCursor) {
        // Starts at 1, so empty text still reports one line.
        int lines = 1;
        Font font = g.getFont();
        int cursorX;
        if (text.length() > 0) {
            char[] chars = text.toCharArray();

            cursorX = x;
            for (int i = 0; i < chars.length; ++i) {
                // Outline copies are drawn only when outlineColor differs from color, so passing
                // equal values turns the outline off.
                if (color != outlineColor) {
                    g.setColor(outlineColor);
                    g.drawChar(chars[i], cursorX - 1, y, 20);
                    g.drawChar(chars[i], cursorX + 1, y, 20);
                    g.drawChar(chars[i], cursorX, y - 1, 20);
                    g.drawChar(chars[i], cursorX, y + 1, 20);
                }

                g.setColor(color);
                g.drawChar(chars[i], cursorX, y, 20);
                cursorX += font.charWidth(chars[i]);
                // Looks ahead so the wrap happens before the next character would pass x+maxWidth.
                // For example, x 10, maxWidth 50, cursorX 52 and a next character 10 wide give 62
                // > 60, so y drops a line and lines becomes 2. The last character never wraps,
                // which leaves cursorX just after it for the cursor.
                if (i < chars.length - 1 && font.charWidth(chars[i + 1]) + cursorX > x + maxWidth) {
                    y += font.getHeight();
                    ++lines;
                    cursorX = x;
                }
            }
        } else {
            cursorX = x;
        }

        // 光标闪烁
        if (showCursor && GameState.tick % 20L >= 10L) {
            // Visible on ticks 10 to 19 of each 20-tick cycle, as a bar 2 pixels wide and one font
            // height tall after the last character.
            g.setColor(color);
            g.fillRect(cursorX, y, 2, font.getHeight());
        }

        return lines;
    }

    /**
     * Uses the Graphics object's current font.
     */
    public static int measureWidth(Graphics g, char[] chars, int maxWidth) {
        return measureWidth(g.getFont(), chars, maxWidth);
    }

    /**
     * 计算去掉标签后的文本宽度，最大不超过maxWidth
     */
    public static int measureWidth(Font font, char[] chars, int maxWidth) {
        // Tags are skipped without being parsed, so </enter> does not start a new line: the result
        // is the summed width of every non-tag character, as on a single line.
        int width = 0;
        int next;
        // next + 1 is the increment here, because next stays on the last character looked at.
        for (int pos = 0; pos < chars.length; pos = next + 1) {
            if (chars[pos] == '<') {
                String tag = "";
                while (true) {
                    tag = tag + chars[pos];
                    next = pos + 1;
                    if (chars[pos] == '>') {
                        break;
                    }
                    pos = next;
                }
            } else {
                next = pos;
            }

            if (next >= chars.length) {
                break;
            }

            // Two tags in a row: stepping back makes the next pass start at this '<'.
            if (chars[next] == '<') {
                --next;
            } else if (next < chars.length) {
                width += font.charWidth(chars[next]);
            }
        }

        // Capped at maxWidth; for example, widths summing to 130 with maxWidth 120 return 120.
        return width >= maxWidth ? maxWidth : width;
    }

    /**
     * 计算自动换行后的文本高度
     */
    public static int measureWrappedHeight(Graphics g, String text, int maxWidth) {
        char[] chars = text.toCharArray();
        g.getFont().charWidth('国');
        int lineHeight = g.getFont().getHeight();
        // Counts the first line up front; each wrap or </enter> adds one lineHeight.
        int height = lineHeight;
        int lineWidth = 0;
        int next;
        for (int pos = 0; pos < chars.length; pos = next + 1) {
            if (chars[pos] == '<') {
                String tag = "";
                while (true) {
                    tag = tag + chars[pos];
                    next = pos + 1;
                    if (chars[pos] == '>') {
                        // Only closing tags are examined, and only </enter> or </N> adds a line;
                        // other tags add no width.
                        if (tag.substring(tag.indexOf("<") + 1, tag.indexOf(">")).startsWith("/")) {
                            String name = tag.substring(tag.indexOf("/") + 1, tag.indexOf(">"));
                            if (name.equals("enter") || name.equals("N")) {
                                height += lineHeight;
                                lineWidth = 0;
                            }
                        }
                        break;
                    }
                    pos = next;
                }
            } else {
                next = pos;
            }

            if (next >= chars.length) {
                break;
            }

            if (chars[next] == '<') {
                --next;
            } else {
                int charWidth = g.getFont().charWidth(chars[next]);
                // Wraps by the same rule as the draw methods, so the height matches what
                // drawRichTextAligned lays out with the same font.
                if (lineWidth + charWidth > maxWidth) {
                    height += lineHeight;
                    lineWidth = 0;
                }

                lineWidth += charWidth;
            }
        }

        // One extra lineHeight is added on top, so text on a single line with lineHeight 16
        // reports 32.
        return height + lineHeight;
    }

    /**
     * Each argument fills the first remaining [...] in turn. For example, message "[a] vs [b]"
     * with "X" and "Y" becomes "X vs [b]", then "X vs Y". Arguments left over once no brackets
     * remain change nothing.
     */
    public static String formatMessage(int index, String... args) {
        // index must be a valid position in GameState.messages.
        String result = GameState.messages[index];

        for (int i = 0; i < args.length; ++i) {
            result = replaceBrackets(result, args[i]);
        }

        return result;
    }

    /**
     * Works like formatMessage, but on the given text instead of a message table entry.
     */
    public static String fillPlaceholders(String text, String... args) {
        String result = text;

        for (int i = 0; i < args.length; ++i) {
            result = replaceBrackets(result, args[i]);
        }

        return result;
    }

    /**
     * Loads the resource at path with '/' prepended, then returns the entries for keys "0", "1"
     * and "2", passing a single space as getString's default for each.
     */
    public static String[] readConfigLines(String path) throws IOException {
        TextResources resources = new TextResources();
        resources.loadLines("/" + path);
        return new String[]{resources.getString("0", " "), resources.getString("1", " "), resources.getString("2", " ")};
    }

    /**
     * 用value替换第一个[...]占位符
     */
    private static String replaceBrackets(String text, String value) {
        // Only the first '[' and the first ']' in the text are used, and nothing is replaced
        // unless both are found with ']' past index 0.
        int open = text.indexOf('[');
        int close = text.indexOf(']');
        if (open >= 0 && close > 0) {
            text = text.substring(0, open) + value + text.substring(close + 1);
        }

        return text;
    }

    /**
     * Splits on each occurrence of separator and keeps empty parts. For example, "a,,b" split on
     * "," gives "a", "" and "b", and text without the separator gives a one-element array holding
     * the whole text.
     */
    public static String[] splitString(String text, String separator) {
        Vector parts = new Vector();
        int index = text.indexOf(separator);
        int start = 0;

        while (index < text.length() && index != -1) {
            parts.addElement(text.substring(start, index));
            start = separator.length() + index;
            index = text.indexOf(separator, index + separator.length());
        }

        // The text after the last separator is always added, so a trailing separator yields a
        // final empty string.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];

        for (int i = 0; i < result.length; ++i) {
            result[i] = (String) parts.elementAt(i);
        }

        return result;
    }
}
