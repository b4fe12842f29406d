/*
 * Lays out a label TextView above an ImageView in a vertical LinearLayout and returns that layout
 * as the item's view. Only the image reaches the screen, and setImage posts it to the UI thread.
 * Alt text, layout and appearance mode are only stored and read back.
 */
package com.a.a.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.meteoroid.core.ActivityHost;

/**
 * Shows an optional image below a text view that holds the label.
 */
public class ImageItem extends Item {
    private String altText;
    private Image image;
    private int appearanceMode, layout;
    private LinearLayout container;
    private TextView label;
    private ImageView imageView;

    public ImageItem(String label, Image img, int layout, String altText) {
        // Defaults the appearance mode to PLAIN.
        this(label, img, layout, altText, PLAIN);
    }

    public ImageItem(String label, Image img, int layout, String altText, int appearanceMode) {
        super(label);
        Activity context = ActivityHost.getActivity();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        this.label = new TextView(context);
        this.label.setText(label);
        container.addView(this.label, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null image leaves the field null and the ImageView blank.
        if (img != null) setImage(img);
        setLayout(layout);
        if (altText != null) setAltText(altText);
        setAppearanceMode(appearanceMode);
    }

    public void setAppearanceMode(int appearanceMode) {
        this.appearanceMode = appearanceMode;
    }

    @Override
    public void setLayout(int layout) {
        // This override replaces Item.setLayout, so no shrink/expand combination check and no
        // invalidate happen here.
        this.layout = layout;
    }

    public void setAltText(String text) {
        this.altText = text;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        // The field is set at once, while the view updates later on the UI thread; image must not
        // be null, because the posted task reads image.bitmap.
        this.image = image;
        Display.runOnUiThread(new Runnable() {
            public void run() {
                imageView.setImageBitmap(image.bitmap);
            }
        });
    }

    public String getAltText() {
        return altText;
    }

    public int getAppearanceMode() {
        return appearanceMode;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public View getView() {
        return getContainer();
    }
}
