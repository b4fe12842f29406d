/*
 * One request that is sent through a session and can be aborted, with a response target and code.
 */
package com.game.client.transport;

public interface Request {
    void send(Session session, Target target, byte[] msg);

    void abort();

    void receive(Target target);

    Target getResponse();

    int getResponseCode();
}
