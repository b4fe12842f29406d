/*
 * Contract for a session that opens, reads and writes targets, creates requests, takes codec
 * listeners and tracks a position, like BaseSession's position accessors.
 */
package com.game.client.transport;

public interface Session {
    Target open(Target dest);

    Target openWith(Target dest, boolean read, boolean write);

    void addListener(Codec codec);

    void send(Session session, Target target, byte[] data);

    Target read(Target src);

    Target write(Target channel);

    Request createRequest(Target target);

    Request openRequest(Target channel);

    Target getTarget();

    long getPosition();

    void setPosition(long position);
}
