package me.gall.battle;

import com.a.a.ui.Graphics;

/**
 * A panel of a screen: bounds is x, y, width, height from the origin it is drawn at, and its
 * title band is titleHeight high. It fills its bounds with its colour; a negative colour fills
 * nothing.
 */
class Widget {
    int[] bounds;
    int titleHeight;
    int color;

    Widget(int[] bounds, int titleHeight, int color) {
        this.bounds = bounds;
        this.titleHeight = titleHeight;
        this.color = color;
    }

    public void draw(Graphics g, int state, int x, int y) {
        if (color >= 0) {
            g.setColor(color);
            g.fillRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
        }
    }
}
