/*
 * Receives a tapped command together with the screen that held it.
 */
package com.a.a.ui;

public interface CommandListener {

    void commandAction(Command c, Displayable d);
}
