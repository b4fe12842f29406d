package com.a.a.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The LCDUI Displayable: a title, commands and their listener, and the Android view that shows it.
 */
public abstract class Displayable {

    private String title;
    private final List<Command> commands = new ArrayList<Command>();
    private CommandListener commandListener;

    public abstract View getView();

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean showMenu() {
        return false;
    }

    public void addCommand(Command cmd) {
        // Each command is kept only once; adding it again keeps its first position.
        if (!commands.contains(cmd)) {
            commands.add(cmd);
        }
    }

    public void removeCommand(Command cmd) {
        commands.remove(cmd);
    }

    /**
     * This is the live list, not a copy; Form walks it on the UI thread to place and remove
     * buttons.
     */
    public List<Command> getCommands() {
        return commands;
    }

    public void setCommandListener(CommandListener l) {
        this.commandListener = l;
    }

    public CommandListener getCommandListener() {
        return commandListener;
    }

    /**
     * Called by Display when this becomes the current screen; a tap on a command's view goes to
     * this screen's listener.
     */
    public void showNotify() {
        hideKeyboard();
        for (final Command command : commands) {
            // The listener is set again on every show, so a button shared by several screens
            // reports to the screen now current.
            command.getView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener is read at click time, so a later setCommandListener takes
                    // effect without a new show.
                    if (commandListener != null) {
                        commandListener.commandAction(command, Displayable.this);
                    }
                }
            });
        }
        // Buttons are placed only after their click listeners are set.
        addCommands();
    }

    /** Called by Display when another screen replaces this one. */
    public void hideNotify() {
        // Focus is released before the command buttons are taken away.
        releaseFocus();
        removeCommands();
    }

    public void addCommands() {
    }

    public void removeCommands() {
    }

    protected void hideKeyboard() {
    }

    protected void releaseFocus() {
    }

    public int getType() {
        return 0;
    }
}
