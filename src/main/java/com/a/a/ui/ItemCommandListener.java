/*
 * Callback taking a command and the Item it belongs to.
 */
package com.a.a.ui;

public interface ItemCommandListener {

    void commandAction(Command c, Item item);
}
