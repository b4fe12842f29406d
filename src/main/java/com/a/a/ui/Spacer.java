package com.a.a.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.meteoroid.core.ActivityHost;

/**
 * A blank, non-interactive item having
 * a programmatically specifiable minimum size.
 */
public class Spacer extends Item {
    private LinearLayout container;

    /**
     * Creates a new Spacer with the given minimum size.
     *
     * @param minWidth  the minimum width of the spacer, in pixels
     * @param minHeight the minimum height of the spacer, in pixels
     * @throws IllegalArgumentException if either value is negative
     */
    public Spacer(int minWidth, int minHeight) {
        super("");
        container = new LinearLayout(ActivityHost.getActivity());
        setMinimumSize(minWidth, minHeight);
    }

    /**
     * The label is ignored; this builds a 10 by 10 spacer.
     */
    public Spacer(String label) {
        this(10, 10);
    }

    /**
     * Sets the minimum size of the Spacer.
     *
     * @param minWidth  the minimum width of the spacer, in pixels
     * @param minHeight the minimum height of the spacer, in pixels
     * @throws IllegalArgumentException if either value is negative
     */
    public void setMinimumSize(int minWidth, int minHeight) {
        if (minWidth < 0 || minHeight < 0)
            throw new IllegalArgumentException();
        // Replaces the layout params, which overrides any the parent set earlier.
        container.setLayoutParams(new ViewGroup.LayoutParams(minWidth, minHeight));
    }

    @Override
    public View getView() {
        return container;
    }
}
