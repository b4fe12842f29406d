/*
 * Checks com.a.a.ui.Image on real Android bitmaps, with native graphics mode: creation from ARGB
 * data, PNG bytes, streams and transformed regions, mutable images drawn through Graphics, and the
 * GraphicsUtil helpers for text wrapping, nine-patch drawing and tiling. Pixels are read back as
 * ARGB ints through getRGB and compared with exact colours.
 */
package com.a.a.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.core.GraphicsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    private static int[] pixels(Image image) {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        // Reads the whole image with a scan length equal to its width, so row r starts at index r
        // * width.
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }

    @Test
    public void imagesComeFromBytesRgbDataAndRegions() throws Exception {
        // processAlpha is false, so the zero alpha of 0x0000FF is ignored and the pixel reads back
        // as opaque BLUE.
        Image rgb = Image.createRgbImage(new int[] {RED, 0x0000FF}, 2, 1, false);
        assertArrayEquals(new int[] {RED, BLUE}, pixels(rgb));
        assertFalse(rgb.isMutable());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        rgb.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        assertArrayEquals(new int[] {RED, BLUE}, pixels(Image.createImageFromBytes(bytes, 0, bytes.length)));
        assertArrayEquals(new int[] {RED, BLUE}, pixels(Image.createImageFromStream(new ByteArrayInputStream(bytes))));

        // MIDP transform 2 mirrors the strip and swaps the two pixels. Transform 5 turns it by 90
        // degrees, so the 2x1 strip becomes 1 wide and 2 high, with RED on top.
        assertArrayEquals(new int[] {BLUE, RED}, pixels(Image.createRegionImage(rgb, 0, 0, 2, 1, 2)));
        Image turned = Image.createRegionImage(rgb, 0, 0, 2, 1, 5);
        assertEquals(1, turned.getWidth());
        assertArrayEquals(new int[] {RED, BLUE}, pixels(turned));
    }

    @Test
    public void mutableImageStartsWhiteAndKeepsDrawnBlack() {
        Image image = Image.createMutableImage(3, 1);
        assertTrue(image.isMutable());
        // A new mutable image is filled with opaque white. setColor(0) then paints opaque black at
        // x = 1 only.
        assertArrayEquals(new int[] {WHITE, WHITE, WHITE}, pixels(image));
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(1, 0, 1, 1);
        assertArrayEquals(new int[] {WHITE, BLACK, WHITE}, pixels(image));
    }

    @Test
    public void graphicsUtilWrapsTextAndDrawsThroughGraphics() {
        Font font = Font.getDefaultFont();
        String text = "ab cd\nef";
        List<?> lines = GraphicsUtil.wrapText(font, text, font.stringWidth("ab cd"));
        assertEquals(Arrays.asList("ab cd", "ef"), lines);
        // With width 0, each line still takes one character, so wrapping ends with one letter per
        // line.
        assertEquals(Arrays.asList("a", "b", "c"), GraphicsUtil.wrapText(font, "abc", 0));

        Image patch = Image.createRgbImage(new int[] {RED, BLUE, RED, BLUE, BLUE, BLUE, RED, BLUE, RED}, 3, 3, false);
        Image box = Image.createMutableImage(5, 5);
        Graphics g = box.getGraphics();
        // The 3x3 patch has red corners, blue edges and a red centre. In the 5x5 result, index 12
        // (2 * 5 + 2) is the centre, and it shows the fill 0x00FF00 as opaque green instead of the
        // patch's red.
        GraphicsUtil.drawNinePatchFilled(g, patch, 1, 2, 1, 2, 5, 5, 0x00FF00);
        int[] argb = pixels(box);
        assertEquals(RED, argb[0]);
        assertEquals(BLUE, argb[2]);
        assertEquals(RED, argb[24]);
        assertEquals(0xFF00FF00, argb[12]);

        Image tiles = Image.createMutableImage(5, 1);
        GraphicsUtil.tileFill(tiles.getGraphics(), Image.createRgbImage(new int[] {RED, BLUE}, 2, 1, false), 0, 0, 4, 1);
        // The 2-pixel pattern repeats across width 4. Pixel 4 lies outside the filled area and
        // stays white.
        assertArrayEquals(new int[] {RED, BLUE, RED, BLUE, WHITE}, pixels(tiles));
    }
}
