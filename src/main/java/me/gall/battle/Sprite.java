package me.gall.battle;

import com.a.a.ui.Graphics;

/**
 * An animated sprite whose frames are the tiles of a TileLayer. Animation animCol of row animRow
 * runs the tiles from animTable[animRow][animCol] up to, not including,
 * animTable[animRow][animCol + 1]; running turns true once it has played through.
 */
class Sprite {
    /**
     * Shared by every Sprite. Each row needs an entry at animCol + 1, because that entry ends the
     * run that starts at animCol.
     */
    static int[][] animTable;

    TileLayer tiles;
    int animRow;
    int animCol;
    int frame;
    boolean running;
    int x;
    int y;

    Sprite() {
    }

    Sprite(TileLayer tiles) {
        this.tiles = tiles;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the tile centred on x,y. */
    void drawAt(Graphics g, int x, int y, int tile) {
        // The halves use integer division, so an odd-sized tile sits one pixel left of or above
        // true centre.
        tiles.drawTile(g, tile, x - tiles.tileWidth(tile) / 2, y - tiles.tileHeight(tile) / 2, 0);
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        int first = animTable[animRow][animCol];
        // Wraps frame into the run. With a run of 4 to 7 and frame 5, the tile drawn is 4 + 5 % 3
        // = 6. The run must not be empty, or the modulo divides by zero.
        drawAt(g, x + offsetX, y + offsetY, first + frame % (animTable[animRow][animCol + 1] - first));
    }

    public void advance() {
        frame++;
        // frame keeps counting after the last tile. running stays true, and draw keeps wrapping.
        running = frame >= animTable[animRow][animCol + 1] - animTable[animRow][animCol];
    }

    void reset() {
        frame = 0;
        running = false;
    }
}
