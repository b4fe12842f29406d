/*
 * Stand-in for the MIDP ConnectionNotFoundException.
 */
package com.game.lib.net;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {

    public ConnectionNotFoundException(String message) {
        super(message);
    }
}
