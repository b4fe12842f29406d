package me.gall.battle;

import com.a.a.ui.Graphics;

/**
 * A panel of a screen, drawn at an origin by its subclass; its title band is titleHeight high.
 */
class Widget {
    int titleHeight;

    Widget(int[] bounds, int titleHeight, int color) {
        this.titleHeight = titleHeight;
    }

    /**
     * Draws nothing here; a subclass draws the panel.
     */
    public void draw(Graphics g, int state, int x, int y) {
    }
}
