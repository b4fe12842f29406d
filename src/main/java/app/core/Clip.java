/*
 * Holds one rectangle as x, y, width and height; reset zeroes all four, so a Clip handed out again
 * by the pool starts empty.
 */
package app.core;

import app.core.pool.Poolable;

/**
 * A clip rectangle kept by ClipStack.
 */
public class Clip implements Poolable {

	private int x, y, width, height;

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void reset() {
		set(0, 0, 0, 0);
	}
}
