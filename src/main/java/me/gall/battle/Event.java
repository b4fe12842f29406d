package me.gall.battle;

/**
 * The scene a network job reports to: the status line shown while a request runs, the result
 * message it posts (title and message ids) and the dialog that shows that message. A blocking
 * scene holds a request back, as a monitor, before the request applies its reply.
 */
public class Event {
    boolean blocking;
    /** 1 while a request waits on this scene. */
    int waitState;
    /** The scene's command record; a sent system message ends it (status -1). */
    QuestRecord record = new QuestRecord();
    int status = -1;
    int title = -1;
    int message = -1;
    int dialog;
    Object[] dialogButtons;

    /** Posts a result: the title and message ids of the text table. */
    public void post(int title, int message) {
        // Both ids index the text table; -1 means nothing has been posted.
        this.title = title;
        this.message = message;
    }

    /** Shows the posted message as a dialog of the given kind with its two buttons. */
    public void attach(int dialog, Object leftButton, Object rightButton) {
        this.dialog = dialog;
        // A fresh array on each call, so an earlier dialog keeps its own buttons.
        this.dialogButtons = new Object[] {leftButton, rightButton};
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void refresh() {
        // Does nothing until the game's run() has set service.
        if (GameState.service != null) {
            GameState.service.repaint();
        }
    }
}
