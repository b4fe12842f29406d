/*
 * Transforms message bytes and opens a URL into a Payload.
 */
package com.game.client.transport;

public interface Codec {
    byte[] transform(byte[] msg);

    Payload connect(String url, boolean firstFlag, boolean secondFlag);
}
