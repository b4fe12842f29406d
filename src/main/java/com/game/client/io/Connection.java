package com.game.client.io;

/**
 * The base type of the connections that Message extends.
 */
public interface Connection {
}
