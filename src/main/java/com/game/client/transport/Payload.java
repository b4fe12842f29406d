/*
 * Pairs a header and a body byte array, with no setters; the arrays are stored and returned
 * without copying.
 */
package com.game.client.transport;

public class Payload {
    private byte[] header;
    private byte[] body;

    public Payload(byte[] header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }
}
