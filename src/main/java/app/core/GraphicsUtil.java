/*
 * Drawing helpers over a Graphics: pixel-width text wrapping, nested clipping through one shared
 * ClipStack, tiled fills, nine-patch frames and outlined text. The tile and nine-patch routines
 * each push a clip, translate, draw, translate back and pop, so the clip and origin end as they
 * began. The filled nine-patch and drawOutlinedText leave the current colour changed.
 */
package app.core;

import com.a.a.ui.Font;
import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

import java.util.ArrayList;

public class GraphicsUtil {

	/**
	 * Shared by every call in this class, so each push must be matched by a pop before the next
	 * caller relies on the clip.
	 */
	private static final ClipStack clips = new ClipStack();

	/**
	 * Splits s into lines that are no wider than maxWidth in pixels, and also breaks at '\n'.
	 */
	public static final ArrayList wrapText(final Font font, String s, final int maxWidth) {
		final ArrayList list = new ArrayList();
		int lineLength;
		// An empty s gives an empty list, and a trailing '\n' gives a final empty line. For
		// "ab\n", after the newline start is 3 and the inner loop emits substring(3,3).
		for (int start = 0; start < s.length(); start += lineLength) {
			for (lineLength = 1; lineLength + start <= s.length(); ++lineLength) {
				if (s.charAt(lineLength + start - 1) == '\n') {
					list.add(s.substring(start, lineLength + start - 1));
					// After a newline the scan restarts at the next character, with lineLength
					// reset to 0 so the loop's ++ makes it 1.
					start += lineLength;
					lineLength = 0;
				} else {
					// A line holds at least one character, even one wider than maxWidth.
					if (lineLength > 1 && font.substringWidth(s, start, lineLength) > maxWidth) {
						break;
					}
				}
			}
			// The inner loop stops one past the last length that fits, so lineLength-1 characters
			// are taken, and the decrement makes start advance by exactly that. With 10px
			// characters and maxWidth 25, the scan stops at length 3 (30px) and emits two
			// characters.
			list.add(s.substring(start, lineLength + start - 1));
			--lineLength;
		}
		return list;
	}

	public static final void popClip(final Graphics g) {
		clips.popClip(g);
	}

	public static final void pushClip(final Graphics g, final int x, final int y, final int width, final int height) {
		clips.pushClip(g, x, y, width, height);
	}

	/**
	 * Copies start at the rectangle's top-left corner and step by the image size, so the clip
	 * trims the partial tiles on the right and bottom; source must have positive width and height
	 * for the loops to advance.
	 */
	public static final void tileFill(final Graphics g, final Image source, final int x, final int y, final int width, final int height) {
		pushClip(g, x, y, width, height);
		// Translating lets tiles be placed from 0,0; it is undone before the clip is popped.
		g.translate(x, y);

		for (int by = 0; by < height; by += source.getHeight()) {
			for (int bx = 0; bx < width; bx += source.getWidth()) {
				g.drawImage(source, bx, by, 0);
			}
		}

		g.translate(-x, -y);
		popClip(g);
	}

	/**
	 * leftCut and rightCut are the x cuts in source, topCut and bottomCut the y cuts. The corners
	 * are drawn unscaled, and the edges and centre are tiled in steps of the middle strip size, so
	 * that size must be positive or the loops never end.
	 */
	public static final void drawNinePatch(final Graphics g, final Image source, final int leftCut, final int rightCut, final int topCut, final int bottomCut,
			final int totalWidth, final int totalHeight) {
		// The four corners are copied unscaled and flush to the target's corners. With a 30x30
		// source, cuts 10/20/10/20 and a 100x50 target, the right corners land at x=90 and the
		// bottom corners at y=40.
		g.drawImageRegion(source, 0, 0, leftCut, topCut, 0, 0, 0, 0);
		g.drawImageRegion(source, rightCut, 0, source.getWidth() - rightCut, topCut, 0, totalWidth - (source.getWidth() - rightCut), 0, 0);
		g.drawImageRegion(source, 0, bottomCut, leftCut, source.getHeight() - bottomCut, 0, 0, totalHeight - (source.getHeight() - bottomCut), 0);
		g.drawImageRegion(source, rightCut, bottomCut, source.getWidth() - rightCut, source.getHeight() - bottomCut, 0, totalWidth - (source.getWidth() - rightCut),
				totalHeight - (source.getHeight() - bottomCut), 0);

		int x;
		int y;

		// Clipping to the horizontal middle band keeps the last top and bottom edge tiles from
		// spilling into the corners. In the example above, the band is 80 wide and holds 8 tiles
		// of 10.
		clips.pushClip(g, leftCut, 0, totalWidth - (source.getWidth() - rightCut) - leftCut, totalHeight);

		g.translate(leftCut, 0);
		for (x = 0; x < totalWidth - (source.getWidth() - rightCut) - leftCut; x += rightCut - leftCut) {
			g.drawImageRegion(source, leftCut, 0, rightCut - leftCut, topCut, 0, x, 0, 0);
		}
		g.translate(-leftCut, 0);

		g.translate(leftCut, totalHeight - (source.getHeight() - bottomCut));
		for (x = 0; x < totalWidth - (source.getWidth() - rightCut) - leftCut; x += rightCut - leftCut) {
			g.drawImageRegion(source, leftCut, bottomCut, rightCut - leftCut, source.getHeight() - bottomCut, 0, x, 0, 0);
		}
		g.translate(-leftCut, -(totalHeight - (source.getHeight() - bottomCut)));

		clips.popClip(g);

		// The vertical middle band spans the full width and lies between topCut and the bottom
		// corner height, so the left and right edge tiles stop short of the corners.
		clips.pushClip(g, 0, topCut, totalWidth, totalHeight - topCut - (source.getHeight() - bottomCut));

		g.translate(0, topCut);
		for (y = 0; y < totalHeight - topCut - (source.getHeight() - bottomCut); y += bottomCut - topCut) {
			g.drawImageRegion(source, 0, topCut, leftCut, bottomCut - topCut, 0, 0, y, 0);
		}
		g.translate(0, -topCut);

		g.translate(totalWidth - (source.getWidth() - rightCut), topCut);
		for (y = 0; y < totalHeight - topCut - (source.getHeight() - bottomCut); y += bottomCut - topCut) {
			g.drawImageRegion(source, rightCut, topCut, source.getWidth() - rightCut, bottomCut - topCut, 0, 0, y, 0);
		}
		g.translate(-(totalWidth - (source.getWidth() - rightCut)), -topCut);

		clips.popClip(g);

		// The centre is clipped to the area between all four corners and tiled in both directions
		// with the source's middle piece.
		clips.pushClip(g, leftCut, topCut, totalWidth - (source.getWidth() - rightCut) - leftCut,
				totalHeight - topCut - (source.getHeight() - bottomCut));
		g.translate(leftCut, topCut);

		for (y = 0; y < totalHeight - topCut - (source.getHeight() - bottomCut); y += bottomCut - topCut) {
			for (x = 0; x < totalWidth - (source.getWidth() - rightCut) - leftCut; x += rightCut - leftCut) {
				g.drawImageRegion(source, leftCut, topCut, rightCut - leftCut, bottomCut - topCut, 0, x, y, 0);
			}
		}

		g.translate(-leftCut, -topCut);
		clips.popClip(g);
	}

	/**
	 * The corners and edges are drawn as in drawNinePatch, but the centre is one solid fill
	 * instead of tiles, so only the edge loops need positive middle strip sizes.
	 */
	public static final void drawNinePatchFilled(Graphics g, Image source, int leftCut, int rightCut, int topCut, int bottomCut, int totalWidth, int totalHeight,
			int color) {
		g.drawImageRegion(source, 0, 0, leftCut, topCut, 0, 0, 0, 0);
		g.drawImageRegion(source, rightCut, 0, source.getWidth() - rightCut, topCut, 0, totalWidth - (source.getWidth() - rightCut), 0, 0);
		g.drawImageRegion(source, 0, bottomCut, leftCut, source.getHeight() - bottomCut, 0, 0, totalHeight - (source.getHeight() - bottomCut), 0);
		g.drawImageRegion(source, rightCut, bottomCut, source.getWidth() - rightCut, source.getHeight() - bottomCut, 0, totalWidth - (source.getWidth() - rightCut),
				totalHeight - (source.getHeight() - bottomCut), 0);

		int x;
		int y;
		clips.pushClip(g, leftCut, 0, totalWidth - (source.getWidth() - rightCut) - leftCut, totalHeight);

		g.translate(leftCut, 0);
		for (x = 0; x < totalWidth - (source.getWidth() - rightCut) - leftCut; x += rightCut - leftCut) {
			g.drawImageRegion(source, leftCut, 0, rightCut - leftCut, topCut, 0, x, 0, 0);
		}
		g.translate(-leftCut, 0);

		g.translate(leftCut, totalHeight - (source.getHeight() - bottomCut));
		for (x = 0; x < totalWidth - (source.getWidth() - rightCut) - leftCut; x += rightCut - leftCut) {
			g.drawImageRegion(source, leftCut, bottomCut, rightCut - leftCut, source.getHeight() - bottomCut, 0, x, 0, 0);
		}
		g.translate(-leftCut, -(totalHeight - (source.getHeight() - bottomCut)));

		clips.popClip(g);

		clips.pushClip(g, 0, topCut, totalWidth, totalHeight - topCut - (source.getHeight() - bottomCut));

		g.translate(0, topCut);
		for (y = 0; y < totalHeight - topCut - (source.getHeight() - bottomCut); y += bottomCut - topCut) {
			g.drawImageRegion(source, 0, topCut, leftCut, bottomCut - topCut, 0, 0, y, 0);
		}
		g.translate(0, -topCut);

		g.translate(totalWidth - (source.getWidth() - rightCut), topCut);
		for (y = 0; y < totalHeight - topCut - (source.getHeight() - bottomCut); y += bottomCut - topCut) {
			g.drawImageRegion(source, rightCut, topCut, source.getWidth() - rightCut, bottomCut - topCut, 0, 0, y, 0);
		}
		g.translate(-(totalWidth - (source.getWidth() - rightCut)), -topCut);

		clips.popClip(g);

		clips.pushClip(g, leftCut, topCut, totalWidth - (source.getWidth() - rightCut) - leftCut,
				totalHeight - topCut - (source.getHeight() - bottomCut));
		// The colour is not restored afterwards, so callers that draw next must set their own.
		g.setColor(color);
		g.fillRect(leftCut, topCut, totalWidth - (source.getWidth() - rightCut) - leftCut, totalHeight - topCut - (source.getHeight() - bottomCut));
		clips.popClip(g);
	}

	/**
	 * Draws the text four times in outlineColor, each offset one pixel diagonally, then once in
	 * color on top. Translating first lets the offsets be written around 0,0. The colour is left
	 * set to color.
	 */
	public static final void drawOutlinedText(final Graphics g, final String text, final int x, final int y, final int color,
			final int outlineColor, final int anchor) {
		g.translate(x, y);
		g.setColor(outlineColor);
		g.drawString(text, 1, 1, anchor);
		g.drawString(text, -1, 1, anchor);
		g.drawString(text, -1, -1, anchor);
		g.drawString(text, 1, -1, anchor);
		g.setColor(color);
		g.drawString(text, 0, 0, anchor);
		g.translate(-x, -y);
	}

}
