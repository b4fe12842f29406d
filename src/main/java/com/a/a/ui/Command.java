package com.a.a.ui;

import android.view.View;
import android.widget.Button;

import org.meteoroid.core.ActivityHost;

/**
 * The LCDUI Command, shown by the screens that hold it as a button.
 */
public class Command {
    public static final int SCREEN = 1;
    public static final int BACK = 2;
    public static final int CANCEL = 3;
    public static final int OK = 4;
    public static final int HELP = 5;
    public static final int STOP = 6;
    public static final int EXIT = 7;
    public static final int ITEM = 8;

    private final String label;
    private final int priority;
    /**
     * A single Button per Command, shared by every screen that shows the command.
     */
    private Button view;

    /**
     * commandType is not stored; only the label and priority are kept.
     */
    public Command(String label, int commandType, int priority) {
        this.label = label;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    /** The command's button, made on first use (on the UI thread). */
    public View getView() {
        // Created on the first call with the host Activity; a Button may only be made and touched
        // on the UI thread.
        if (view == null) {
            view = new Button(ActivityHost.getActivity());
            view.setText(label);
        }
        return view;
    }
}
