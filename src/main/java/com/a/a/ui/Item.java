package com.a.a.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Base of form items; holds commands sorted by priority, a default command, and the screen the
 * item is on.
 */
public abstract class Item {

    /**
     * Layout flags are bits that can be combined; setLayout rejects SHRINK with EXPAND and VSHRINK
     * with VEXPAND.
     */
    public final static int
            LAYOUT_2 = 0x4000,
    LAYOUT_BOTTOM = 0x20,
    LAYOUT_CENTER = 3,
    LAYOUT_DEFAULT = 0,
    LAYOUT_EXPAND = 0x800,
    LAYOUT_LEFT = 1,
    LAYOUT_NEWLINE_AFTER = 0x200,
    LAYOUT_NEWLINE_BEFORE = 0x100,
    LAYOUT_RIGHT = 2,
    LAYOUT_SHRINK = 0x400,
    LAYOUT_TOP = 0x10,
    LAYOUT_VCENTER = 0x30,
    LAYOUT_VEXPAND = 0x2000,
    LAYOUT_VSHRINK = 0x1000;
    public final static int BUTTON = 2, HYPERLINK = 1, PLAIN = 0;
    public final static int OUTOFITEM = 0x7FFFFFFF;
    protected Command defaultCommand;
    private ArrayList<Command> commands;
    private ItemCommandListener itemCommandListener;
    private String label;
    private int layout;
    private Screen screen = null;

    /**
     * The preferred size is checked but never stored, so every preferred and minimum size is taken
     * from the current view size.
     */
    public Item(String label) {
        this.commands = new ArrayList<>();
        this.setPreferredSize(-1, -1);
        this.label = label;
    }

    /**
     * Set the label attached to this item.
     *
     * @param label the new label of this Item. The value of null represents that the item has no label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the Layout directives for this item.
     *
     * @param layout the layout directives to be used for this item.
     */
    public void setLayout(int layout) {
        if ((layout & Item.LAYOUT_SHRINK) != 0
                && (layout & Item.LAYOUT_EXPAND) != 0
                || ((layout & Item.LAYOUT_VSHRINK) != 0
                && (layout & Item.LAYOUT_VEXPAND) != 0))
            throw new IllegalArgumentException("Bad combination of layout policies");
        this.layout = layout;
        invalidate();
    }

    /**
     * Returns this item's label.
     *
     * @return the label of this item.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the layout directive for this Item.
     *
     * @return the layout directives for this item.
     */
    public int getLayout() {
        return layout;
    }

    /**
     * Returns the preferred height of this item.
     *
     * @return the preferred height of this item.
     */
    public int getPreferredHeight() {
        return getHeight();
    }


    /**
     * Returns the preferred width of this item.
     *
     * @return the preferred width of this item.
     */
    public int getPreferredWidth() {
        return getWidth();
    }

    /**
     * Adds the command to this item, ordered by priority, unless it is already present.
     *
     * @param command - the command to be added
     */
    public void addCommand(Command command) {
        if (command == null) throw new NullPointerException();
        if (!commands.contains(command)) {
            boolean added = false;
            for (int i = 0; i < this.commands.size(); i++) {
                // Inserts before the first command of greater priority, so equal priorities keep
                // the order they were added in.
                if (command.getPriority() < this.commands.get(i).getPriority()) {
                    this.commands.add(i, command);
                    added = true;
                    break;
                }
            }
            if (!added) this.commands.add(command);
            invalidate();
        }
    }

    /**
     * Remove a command associated with this item.
     *
     * @param command the command, if any, to be removed from this item. If this command is not included in this item, the removeCommand() method call is ignored.
     */
    public void removeCommand(Command command) {
        this.commands.remove(command);
        // Compared by reference, so dropping the default command also clears it.
        if (defaultCommand == command)
            defaultCommand = null;
        invalidate();
    }

    public ItemCommandListener getItemCommandListener() {
        return itemCommandListener;
    }

    /**
     * Sets the ItemCommandListener for this item. If null, commands in this item are not delivered.
     *
     * @param listener the listener to be notified, or null if there are no listener to be notified.
     */
    public void setItemCommandListener(ItemCommandListener listener) {
        this.itemCommandListener = listener;
    }

    /**
     * Sets a Command to be the default Command
     *
     * @param command the command to be used as the default command. If null, this item no longer has a default command.
     */
    public void setDefaultCommand(Command command) {
        // The default command is always kept in the list of commands; adding it there also
        // invalidates.
        defaultCommand = command;
        if (command != null) {
            if (!this.commands.contains(command)) {
                this.addCommand(command);
            } else invalidate();
        } else invalidate();
    }

    /**
     * Returns the unlabeled height of this item.
     *
     * @return the height of item's unlabeled content.
     */
    public int getHeight() {
        // A view that has not been laid out yet reports 0.
        return getView() != null ? getView().getHeight() : 0;
    }

    public int getMinimumHeight() {
        return getHeight();
    }

    public int getMinimumWidth() {
        return getWidth();
    }

    /**
     * Remove this item from its screen if that screen is a form.
     */
    public void removeFromForm() {
        Screen screen = this.getScreen();
        if (screen != null && screen instanceof Form)
            ((Form) screen).getItemContainer().removeItem(this);
    }

    /**
     * Returns the outlined height of this item.
     *
     * @return the height of item's outlined content.
     */
    public int getLayoutHeight() {
        return getHeight();
    }

    /**
     * Returns the outlined width of this item.
     *
     * @return the width of item's outlined content.
     */
    public int getLayoutWidth() {
        return getWidth();
    }

    /**
     * Returns the unlabeled width of this item.
     *
     * @return the width of item's unlabeled content.
     */
    public int getWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public abstract View getView();

    protected void onShow() {
    }

    protected void onHide() {
    }

    /**
     * Does nothing until the item is on a screen; it then redraws the whole screen's view.
     */
    final void invalidate() {
        if (screen != null) {
            View view = screen.getView();
            view.postInvalidate();
        }
    }

    protected void setScreen(Screen screen) {
        this.screen = screen;
    }

    protected Screen getScreen() {
        return screen;
    }

    /**
     * Minus one means no preference; anything below it throws.
     */
    public void setPreferredSize(int width, int height) {
        if (width < -1 || height < -1) throw new IllegalArgumentException();
        this.invalidate();
    }

    public boolean isFocusable() {
        return true;
    }

}
