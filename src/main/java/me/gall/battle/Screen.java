package me.gall.battle;

import com.a.a.ui.Image;

/**
 * A screen of the game. Its frame, the nine-patch box its panels open in, is cut from the tiles of
 * frameLayer: frameTileIds holds the corner, horizontal-edge and vertical-edge tiles, the fill colour
 * (negative for none) and 1 when frameImage fills the box instead of the colour; frameBounds is x,
 * y, width, height. It is the scene its tasks report to.
 */
public class Screen extends Event {
    /**
     * Static, so every screen cuts its frame from the same layer.
     */
    static TileLayer frameLayer;

    /**
     * Indices 0 to 4 follow the order in the class comment; [3] below zero leaves the box
     * unfilled.
     */
    int[] frameTileIds = new int[5];
    int[] frameBounds = new int[4];
    Image frameImage;

    // What the background tasks (com.game.client.account) leave on the screen that started them:
    // the messages and dialogs of Event, the command they release (-1), how a login loads the
    // player (0: fresh), the mail page and tab, the list's length and selected row, the state to
    // go to next and the button that goes with it.
    public int cmdAction;
    public int loginMode;
    public int pageIndex;
    public int tabIndex;
    public int itemCount;
    public int selectedIndex;
    public int nextState;
    public Object buttonSprite;

    public void setNextState(int state) {
        nextState = state;
    }

    public void setButtonSprite(Object sprite) {
        buttonSprite = sprite;
    }
}
