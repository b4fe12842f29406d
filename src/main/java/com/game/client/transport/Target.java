package com.game.client.transport;

/**
 * The header set that sessions and requests pass around.
 */
public interface Target {
}
