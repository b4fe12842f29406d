package com.game.client.message;

/**
 * Listens on a Message connection.
 */
public interface MessageListener {
}
