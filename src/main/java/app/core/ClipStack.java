/*
 * Keeps a stack of saved clip rectangles so that nested clips can be applied and later undone in
 * reverse order.
 */
package app.core;

import app.core.pool.ObjectPool;
import com.a.a.ui.Graphics;

import java.util.Stack;

// Saves clip rectangles so that a pushed clip can be restored later
class ClipStack extends Stack {

	private static final long serialVersionUID = 1L;

	/**
	 * Each call must match an earlier pushClip; it restores that saved clip and returns the Clip
	 * to the pool.
	 */
	final void popClip(final Graphics g) {
		final Clip clip = (Clip) this.pop();
		g.setClip(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
		ObjectPool.release(clip);
	}

	final void pushClip(final Graphics g, final int x, final int y, final int width, final int height) {
		final int pcx = g.getClipX(), pcy = g.getClipY(), pcw = g.getClipWidth(), pch = g.getClipHeight();
		final Clip clip = (Clip) ObjectPool.obtain(Clip.class);
		clip.set(pcx, pcy, pcw, pch);
		this.push(clip);

		// The new clip is the intersection of the current clip and the request; for example,
		// current (0,0,100,100) with request (50,50,100,100) gives (50,50,50,50).
		final int cx = Math.max(pcx, x);
		final int cy = Math.max(pcy, y);
		final int cw = Math.min(pcx + pcw, x + width) - cx;
		final int ch = Math.min(pcy + pch, y + height) - cy;
		g.setClip(cx, cy, cw, ch);
	}
}
