/*
 * Builds a vertical layout in which a scroll view holding the item container takes the spare
 * height, and command buttons sit beneath it while the form is shown and are removed when it is
 * hidden. The item list changes at once on the caller's thread, but view changes are posted to the
 * UI handler, so a view may appear only after append returns.
 */
package com.a.a.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.meteoroid.core.ActivityHost;

/**
 * The LCDUI Form: a screen whose items' views stand one under another in its item container,
 * which scrolls above the command views.
 */
public class Form extends Screen {

    private final ItemContainer container = new ItemContainer(ActivityHost.getActivity());
    private final LinearLayout layout = new LinearLayout(ActivityHost.getActivity());

    public Form(String title) {
        super(title);
        ScrollView scroll = new ScrollView(ActivityHost.getActivity());
        scroll.addView(container);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the scroll view fill whatever the command buttons leave.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ItemContainer getItemContainer() {
        return container;
    }

    /** Puts the item at the end of the form and returns its index. */
    public int append(final Item item) {
        item.setScreen(this);
        container.items.add(item);
        ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                container.addView(item.getView());
            }
        });
        // The index is read after the add, so the first appended item gets index 0.
        return container.items.size() - 1;
    }

    @Override
    public void showNotify() {
        // super.showNotify wires each command's click listener and then calls addCommands, before
        // the items are told they are shown.
        super.showNotify();
        for (Item item : container.items) {
            item.onShow();
        }
    }

    @Override
    public void hideNotify() {
        super.hideNotify();
        for (Item item : container.items) {
            item.onHide();
        }
    }

    @Override
    public void addCommands() {
        ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                for (Command command : getCommands()) {
                    // A Command has one shared button view, and the removal in hideNotify lets
                    // another screen add it later.
                    layout.addView(command.getView());
                }
            }
        });
    }

    @Override
    public void removeCommands() {
        ActivityHost.getHandler().post(new Runnable() {
            public void run() {
                for (Command command : getCommands()) {
                    layout.removeView(command.getView());
                }
            }
        });
    }

    @Override
    public View getView() {
        return layout;
    }

    /** The form's holder of its items and their views. */
    public static class ItemContainer extends LinearLayout {
        private final List<Item> items = new ArrayList<Item>();

        ItemContainer(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void removeItem(final Item item) {
            items.remove(item);
            // The item's link to this screen is cleared at once, while its view leaves later on
            // the UI thread.
            item.setScreen(null);
            ActivityHost.getHandler().post(new Runnable() {
                public void run() {
                    removeView(item.getView());
                }
            });
        }
    }
}
