package me.gall.verdandi.impl;

import java.io.IOException;
import java.io.InputStream;

import com.a.a.ui.Font;
import com.a.a.ui.Image;

import me.gall.verdandi.IGraphics;

/**
 * Images and fonts for Game2D, drawn through the LCDUI Graphics on Android bitmaps.
 */
public class Graphics implements IGraphics {

	/**
	 * With this anchor, x,y is the image's top-left corner.
	 */
	private static final int TOP_LEFT = com.a.a.ui.Graphics.TOP | com.a.a.ui.Graphics.LEFT;

	public Image createImage(int width, int height) {
		return Image.createMutableImage(width, height);
	}

	/** The hint is not needed: the decoder tells the format from the data. */
	public Image loadImage(InputStream stream, int imageTypeHint) {
		try {
			return Image.createImageFromStream(stream);
		} catch (IOException e) {
			// A stream that cannot be decoded is turned into an unchecked exception, as it is in
			// loadImageFromPath.
			throw new IllegalArgumentException(e);
		}
	}

	public void drawImage(com.a.a.ui.Graphics g, Image image, int x, int y) {
		g.drawImage(image, x, y, TOP_LEFT);
	}

	public void drawImage(com.a.a.ui.Graphics g, Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * With clip, x and y are measured from the point of the clip area that anchor names (for
	 * example its centre for HCENTER | VCENTER); without it, from the origin. imgAnchor then places
	 * the image on that point.
	 */
	public void drawImage(com.a.a.ui.Graphics g, Image image, int x, int y, int anchor, int imgAnchor, boolean clip) {
		if (clip) {
			int w = g.getClipWidth();
			int h = g.getClipHeight();
			// HCENTER is tested before RIGHT, so centring wins if both are set. With the clip at
			// (10, 20), 100 x 60, HCENTER | VCENTER and x = 5, y = 0, the image point is (65, 50).
			x += g.getClipX() + ((anchor & com.a.a.ui.Graphics.HCENTER) != 0 ? w / 2 : (anchor & com.a.a.ui.Graphics.RIGHT) != 0 ? w : 0);
			y += g.getClipY() + ((anchor & com.a.a.ui.Graphics.VCENTER) != 0 ? h / 2 : (anchor & com.a.a.ui.Graphics.BOTTOM) != 0 ? h : 0);
		}
		g.drawImage(image, x, y, imgAnchor);
	}

	public void disposeImage(Image image) {
		// Frees the bitmap's pixels. The Image must not be drawn after this.
		image.bitmap.recycle();
	}

	/** Draws the whole image turned by the MIDP sprite transform. */
	public void drawImageRegion(com.a.a.ui.Graphics g, Image image, int x, int y, int transform) {
		// For transforms that rotate by 90 degrees, the drawn width and height swap.
		g.drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, TOP_LEFT);
	}

	/** Draws the top-left w x h of the image. */
	public void drawImageClipped(com.a.a.ui.Graphics g, Image image, int x, int y, int w, int h) {
		// The w x h region starts at 0,0 with no transform. It must fit inside the image.
		g.drawImageRegion(image, 0, 0, w, h, 0, x, y, TOP_LEFT);
	}

	public Image loadImageFromPath(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Image createBlankImage(int w, int h, int bgColor) {
		// A mutable image starts white, so the fill is needed to give it bgColor.
		Image image = Image.createMutableImage(w, h);
		com.a.a.ui.Graphics g = image.getGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, w, h);
		return image;
	}

	/** The font of that face and style whose size is nearest to the pixel size (12, 16 or 20). */
	public Font getFont(int face, int style, int pixelSize) {
		// The cut points are the midpoints between sizes. 14 and below is small, 15 to 17 is
		// medium, and 18 and above is large. A tie goes to the smaller size at 14 and the larger
		// size at 18.
		return Font.getFont(face, style, pixelSize <= 14 ? Font.SIZE_SMALL : pixelSize < 18 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE);
	}
}
