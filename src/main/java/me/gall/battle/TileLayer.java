package me.gall.battle;

import com.a.a.ui.Graphics;
import com.a.a.ui.Image;

/**
 * A drawable layer of tiles cut from one image, columns x rows of equal size, numbered row by row.
 * Each row is an animation whose frames are its tiles: setFrame picks the row, nextFrame steps
 * through it, and paint draws the current tile centred on the position.
 */
public class TileLayer {
    Image image;
    int columns;
    int rows;
    int row;
    int column;
    boolean loop;
    int x;
    int y;
    int tick;
    boolean finished;

    TileLayer() {
    }

    public TileLayer(int columns, int rows, int row, Image image, boolean loop) {
        this.columns = columns;
        this.rows = rows;
        this.row = row;
        this.image = image;
        this.loop = loop;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * row is not checked against rows. Any row resets the column and clears finished.
     */
    public void setFrame(int row) {
        this.row = row;
        column = 0;
        finished = false;
    }

    /** At the row's last tile a looping layer starts over; another one stays there, finished. */
    public void nextFrame() {
        // A layer that does not loop keeps showing its last column once finished is set.
        if (column < columns - 1) {
            column++;
        } else if (loop) {
            column = 0;
        } else {
            finished = true;
        }
    }

    public int tileWidth(int tile) {
        // Every tile has the same size, so the tile argument is not used. Any pixels left over
        // from the integer division are never drawn.
        return image.getWidth() / columns;
    }

    public int tileHeight(int tile) {
        return image.getHeight() / rows;
    }

    /** Draws the tile with its top-left corner at x,y, turned by the MIDP sprite transform. */
    public void drawTile(Graphics g, int tile, int x, int y, int transform) {
        int w = tileWidth(tile);
        int h = tileHeight(tile);
        // Tiles are numbered row by row. With 4 columns, tile 6 is column 2 of row 1, so its
        // source is at (2w, h).
        g.drawImageRegion(image, tile % columns * w, tile / columns * h, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        // The layer's own tile index, built the same way drawTile splits it: row * columns +
        // column.
        int tile = row * columns + column;
        drawTile(g, tile, x + offsetX - tileWidth(tile) / 2, y + offsetY - tileHeight(tile) / 2, 0);
    }

    void recycle() {
        tick = 0;
        finished = false;
        // Keeps the current row and only restarts it.
        setFrame(row);
    }

    public void advance() {
        // tick counts calls. Each call moves exactly one column.
        tick++;
        nextFrame();
    }
}
