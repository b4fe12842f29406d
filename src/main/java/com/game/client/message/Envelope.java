/*
 * A Part that takes its body as a string and returns its text.
 */
package com.game.client.message;

public interface Envelope extends Part {
    void setBody(String value);

    String getText();
}
