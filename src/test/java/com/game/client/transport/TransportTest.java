/*
 * JUnit tests that Payload returns the header and body it was built with, and that a BaseSession
 * subclass overriding only process keeps working defaults.
 */
package com.game.client.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TransportTest {

    @Test
    public void payloadGivesBackItsHeaderAndBody() {
        byte[] header = {1};
        byte[] body = {2, 3};
        Payload p = new Payload(header, body);
        assertArrayEquals(header, p.getHeader());
        assertArrayEquals(body, p.getBody());
    }

    @Test
    public void sessionHandlerOverridesOnlyWhatItHandles() {
        final StringBuilder seen = new StringBuilder();
        BaseSession handler = new BaseSession() {
            @Override
            public void process(byte[] data) {
                seen.append(data.length);
            }
        };
        handler.process(new byte[3]);
        handler.setPosition(42L);
        assertEquals("3", seen.toString());
        assertEquals(42L, handler.getPosition());
        // Left as they are, handleRequest(null) gives 0 and getTarget gives null, while
        // setPosition and getPosition round-trip 42.
        assertEquals(0, handler.handleRequest(null));
        assertNull(handler.getTarget());
    }
}
