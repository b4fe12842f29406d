/*
 * Builds a labelled progress control as a vertical LinearLayout: a large-text TextView for the
 * label, then one widget chosen in the constructor from the interactive flag and the maximum. An
 * interactive gauge gets a SeekBar whose drags are copied into the value field. A maximum of
 * INDEFINITE gets a spinner-style ProgressBar chosen by the initial value. Any other maximum gets
 * a horizontal ProgressBar that can fire the default command when clicked. setValue and
 * setMaxValue push new numbers into whichever widget exists.
 */
package com.a.a.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.meteoroid.core.ActivityHost;

public class Gauge extends Item {
    /**
     * The four idle/running/updating values are read as the initial value of a gauge whose maximum
     * is INDEFINITE (-1), and they choose the style of its indicator.
     */
    public static final int CONTINUOUS_IDLE
            = 0, INCREMENTAL_IDLE = 1, CONTINUOUS_RUNNING = 2,
            INCREMENTAL_UPDATING = 3, INDEFINITE = -1;
    private LinearLayout container;
    private boolean interactive;
    /**
     * value follows the slider while the user drags it; a non-interactive gauge changes value only
     * through setValue.
     */
    private int maxValue, value;
    private TextView label;
    private ProgressBar progressBar;
    private SeekBar slider;

    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        super(label);

        this.interactive = interactive;
        this.value = initialValue;
        this.maxValue = maxValue;

        Activity context = ActivityHost.getActivity();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        this.label = new TextView(context);
        this.label.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.label.setTextAppearance(this.label.getContext(),
                android.R.style.TextAppearance_Large);
        this.label.setText(label);
        container.addView(this.label);

        if (interactive) {
            slider = new SeekBar(context, null, android.R.attr.seekBarStyle);
            // A maximum of 0 takes the container's width at this moment as the slider range.
            if (maxValue == 0) {
                slider.setMax(getContainer().getWidth());
            } else {
                slider.setMax(maxValue);
            }
            slider.setProgress(initialValue);
            // The user's drag is the gauge's value.
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // This also runs for programmatic setProgress calls (fromUser false), so setValue
                // keeps value and the slider in step.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    value = progress;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            container.addView(slider, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (maxValue == INDEFINITE) {
            // Example: maxValue -1 with initialValue 0 or 1 gives a large indeterminate spinner,
            // and with 2 or 3 a ProgressBar in the default style; any other initial value adds no
            // indicator and leaves progressBar null.
            if (initialValue == INCREMENTAL_IDLE || initialValue == CONTINUOUS_IDLE) {
                progressBar = new ProgressBar(context, null,
                        android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                container.addView(progressBar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (initialValue == CONTINUOUS_RUNNING || initialValue == INCREMENTAL_UPDATING) {
                progressBar = new ProgressBar(context);
                container.addView(progressBar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            progressBar.setMinimumWidth(1);
            if (maxValue == 0) {
                progressBar.setMax(getContainer().getWidth());
            } else {
                progressBar.setMax(maxValue);
            }
            // The setProgress on the next line overrides this step, so the bar shows initialValue.
            progressBar.incrementProgressBy(1);
            progressBar.setProgress(initialValue);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default command is delivered only when both an item listener and a
                    // default command are set; otherwise the click is ignored.
                    if (getItemCommandListener() != null && defaultCommand != null) {
                        getItemCommandListener().commandAction(defaultCommand, Gauge.this);
                    }
                }
            });
            container.addView(progressBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public LinearLayout getContainer() {
        return container;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public View getView() {
        return getContainer();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Null checks are needed because at most one of the two widgets is created.
        if (progressBar != null) progressBar.setMax(maxValue);
        if (slider != null) slider.setMax(maxValue);
    }

    public void setValue(int value) {
        this.value = value;
        if (progressBar != null) progressBar.setProgress(value);
        if (slider != null) slider.setProgress(value);
        // postInvalidate can be called from any thread and asks for a redraw of the whole
        // container.
        container.postInvalidate();
    }
}
