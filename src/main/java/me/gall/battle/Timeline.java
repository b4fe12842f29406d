/*
 * Animates a group of sprites as one Sprite, using the frame counter and running flag it inherits.
 * Each entry is stored across parallel arrays at index count. advance moves the frame on and works
 * out each entry's position, draw shows the entries visible at that frame, and reset returns them
 * to their start points. Entries with a slot of 0 or more are drawn by drawAt at the worked-out
 * point, while slot -1 entries are moved with setPosition and advanced and drawn by their own
 * sprite.
 */
package me.gall.battle;

import com.a.a.ui.Graphics;

/**
 * Holds up to capacity sprites. Each one moves in a straight line from start to target over
 * duration frames after delay. Each is drawn from beginFrame up to beginFrame + lifeFrames, and a
 * lifeFrames of 0 means it is never hidden.
 */
class Timeline extends Sprite {
    Sprite[] sprites;
    int count;
    int capacity;
    int[] slots;
    int[] targetX;
    int[] targetY;
    int[] startX;
    int[] startY;
    int[] curX;
    int[] curY;
    int[] delay;
    int[] duration;
    int[] beginFrame;
    int[] lifeFrames;
    /**
     * Splash index that draw paints first; a negative value paints none.
     */
    int background;

    public Timeline(int max, int bgSprite) {
        this(max, 0, bgSprite);
    }

    /**
     * A nonzero duration here is filled into every entry in advance, and addSprite then ignores
     * its durationFrames. Example: Timeline(4, 10, bg) followed by an add asking for 30 frames
     * moves over 10.
     */
    public Timeline(int max, int duration, int bgSprite) {
        this.capacity = max;
        this.sprites = new Sprite[this.capacity];
        this.slots = new int[this.capacity];
        this.targetX = new int[this.capacity];
        this.targetY = new int[this.capacity];
        this.startX = new int[this.capacity];
        this.startY = new int[this.capacity];
        this.curX = new int[this.capacity];
        this.curY = new int[this.capacity];
        this.delay = new int[this.capacity];
        this.duration = new int[this.capacity];
        this.beginFrame = new int[this.capacity];
        this.lifeFrames = new int[this.capacity];
        for (int i = 0; i < this.capacity; i++) {
            this.duration[i] = duration;
        }
        this.background = bgSprite;
        this.count = 0;
    }

    /**
     * Stationary entry: start and target are the same point, with no delay.
     */
    void addSprite(Sprite sprite, int slot, int fromX, int fromY) {
        addSpriteTimed(sprite, slot, fromX, fromY, fromX, fromY);
    }

    void addSprite(Sprite sprite, int fromX, int fromY, int toX, int toY) {
        addSprite(sprite, fromX, fromY, toX, toY, 0, 0);
    }

    /**
     * beginFrame is set to delayFrames and lifeFrames to 0, so the sprite appears when its move
     * starts and is never hidden afterwards.
     */
    void addSprite(Sprite sprite, int fromX, int fromY, int toX, int toY, int delayFrames, int durationFrames) {
        addSprite(sprite, fromX, fromY, toX, toY, delayFrames, durationFrames, delayFrames, 0);
    }

    void addSprite(Sprite sprite, int slot, int fromX, int fromY, int toX, int toY, int delayFrames, int durationFrames) {
        addSpriteTimed(sprite, slot, fromX, fromY, toX, toY, delayFrames, durationFrames, delayFrames, 0);
    }

    void addSprite(Sprite sprite, int fromX, int fromY, int toX, int toY, int delayFrames, int durationFrames, int beginFrame, int lifeFrames) {
        // A slot of -1 makes the entry self-drawn.
        addSprite(sprite, -1, fromX, fromY, toX, toY, delayFrames, durationFrames, beginFrame, lifeFrames);
    }

    void addSprite(Sprite sprite, int slot, int fromX, int fromY, int toX, int toY, int delayFrames, int durationFrames, int beginFrame, int lifeFrames) {
        this.running = false;
        // No bounds check. Adding more than capacity sprites throws
        // ArrayIndexOutOfBoundsException.
        this.sprites[this.count] = sprite;
        this.slots[this.count] = slot;
        this.startX[this.count] = fromX;
        this.startY[this.count] = fromY;
        this.targetX[this.count] = toX;
        this.targetY[this.count] = toY;
        this.curX[this.count] = this.startX[this.count];
        this.curY[this.count] = this.startY[this.count];
        this.delay[this.count] = delayFrames;
        if (this.duration[this.count] == 0) {
            this.duration[this.count] = durationFrames;
        }
        this.beginFrame[this.count] = beginFrame;
        this.lifeFrames[this.count] = lifeFrames;
        // Self-drawn sprites are placed at their start point at once, before any advance.
        if (this.slots[this.count] < 0) {
            this.sprites[this.count].setPosition(this.startX[this.count], this.startY[this.count]);
        }
        this.count++;
    }

    /**
     * Visible from delayFrames for animDiff frames.
     */
    void addSpriteFit(Sprite sprite, int posX, int posY, int delayFrames) {
        addSpriteInPlace(sprite, posX, posY, delayFrames, delayFrames, animDiff(sprite));
    }

    void addSpriteTimed(Sprite sprite, int slot, int fromX, int fromY, int toX, int toY) {
        addSprite(sprite, slot, fromX, fromY, toX, toY, 0, 0);
    }

    void addSpriteTimed(Sprite sprite, int slot, int fromX, int fromY, int toX, int toY, int delayFrames, int durationFrames, int beginFrame, int lifeFrames) {
        addSprite(sprite, slot, fromX, fromY, toX, toY, delayFrames, durationFrames, beginFrame, lifeFrames);
    }

    void addSpriteInPlace(Sprite sprite, int posX, int posY, int delayFrames, int beginFrame, int lifeFrames) {
        addSprite(sprite, posX, posY, posX, posY, delayFrames, animDiff(sprite), beginFrame, lifeFrames);
    }

    /**
     * Gap between the sprite's animTable entry and the next one in the same row; animCol + 1 must
     * lie inside the row.
     */
    private int animDiff(Sprite sprite) {
        return animTable[sprite.animRow][sprite.animCol + 1] - animTable[sprite.animRow][sprite.animCol];
    }

    @Override
    public void draw(Graphics g, int offset, int paletteIndex) {
        if (this.background >= 0) {
            GameState.drawSplash(g, this.background);
        }
        for (int i = 0; i < this.count; i++) {
            // Example: beginFrame 5 with lifeFrames 10 draws on frames 5 to 15 inclusive.
            if (this.beginFrame[i] > this.frame || (this.lifeFrames[i] > 0 && this.frame > this.beginFrame[i] + this.lifeFrames[i])) {
                continue;
            }
            if (this.slots[i] >= 0) {
                this.sprites[i].drawAt(g, this.curX[i], this.curY[i], this.slots[i]);
            } else {
                // Self-drawn sprites step once per draw call, not once per advance of this
                // timeline.
                this.sprites[i].advance();
                this.sprites[i].draw(g, offset, paletteIndex);
            }
        }
    }

    @Override
    void reset() {
        // Only self-drawn sprites are reset and moved back; slot entries just have their current
        // point returned to start.
        this.frame = 0;
        this.running = false;
        for (int i = 0; i < this.count; i++) {
            this.curX[i] = this.startX[i];
            this.curY[i] = this.startY[i];
            if (this.slots[i] < 0) {
                this.sprites[i].reset();
                this.sprites[i].setPosition(this.startX[i], this.startY[i]);
            }
        }
    }

    @Override
    public void advance() {
        this.frame++;
        this.running = true;
        for (int i = 0; i < this.count; i++) {
            // A duration of 0 never passes this test, so the division below is never by zero.
            // Example: start 0, target 100, delay 2, duration 4 gives 25, 50, 75, 100 on frames 3
            // to 6, with integer division truncating.
            if (this.delay[i] < this.frame && this.frame <= this.delay[i] + this.duration[i]) {
                this.curX[i] = this.startX[i] + ((this.targetX[i] - this.startX[i]) * (this.frame - this.delay[i])) / this.duration[i];
                this.curY[i] = this.startY[i] + ((this.targetY[i] - this.startY[i]) * (this.frame - this.delay[i])) / this.duration[i];
                if (this.slots[i] < 0) {
                    this.sprites[i].setPosition(this.curX[i], this.curY[i]);
                }
            }
            // running ends true only when frame has reached delay plus duration for every entry,
            // so it marks the point where all moves are done.
            if (this.running && this.frame < this.delay[i] + this.duration[i]) {
                this.running = false;
            }
        }
    }
}
