/*
 * Declares the 2D image work a platform implementation supplies: creating, loading and disposing
 * images; drawing them whole, anchored, clipped or by region through a Graphics; and fetching
 * fonts. APIBridge.getGraphics builds the implementation by class name, so every call runs on
 * whichever class the bridge loaded.
 */
package me.gall.verdandi;

import com.a.a.ui.Font;
import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

import java.io.InputStream;

 /**
  * API for Game2D
  */
public interface IGraphics {
    
    public static final int VERTICAL = 0;
    
    public static final int HORIZONTAL = 1;
    
    public abstract Image createImage(int width, int height);
    
    public abstract Image loadImage(InputStream stream, int imageTypeHint);
    
    public abstract void drawImage(Graphics g, Image image, int x, int y);
    
    public abstract void drawImage(Graphics g, Image image, int x, int y, int anchor);
    
    public abstract void drawImage(Graphics g, Image image, int x, int y, int anchor, int imgAnchor, boolean clip);
    
    public abstract void disposeImage(Image image);
    
    public abstract void drawImageRegion(Graphics g, Image image, int x, int y, int transform);
    
    public abstract void drawImageClipped(Graphics g, Image image, int x, int y, int w, int h);

    public abstract Image loadImageFromPath(String path);

	public abstract Image createBlankImage(int w, int h, int bgColor);

	public abstract Font getFont(int face, int style, int size);
    
}
