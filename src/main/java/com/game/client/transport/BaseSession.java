/*
 * Every transfer, request, move and rename method returns 0 or does nothing and getTarget returns
 * null; only the position field holds state.
 */
package com.game.client.transport;

public class BaseSession {
    private long position;

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected BaseSession() {
    }

    public int transfer(Target src, Target dest) {
        return 0;
    }

    public int transferWith(Target src, Target dest, boolean firstFlag, boolean secondFlag) {
        return 0;
    }

    public int handleRequest(Request req) {
        return 0;
    }

    public int finishRequest(Request req) {
        return 0;
    }

    public void process(byte[] data) {
    }

    public void rename(Target from, Target to) {
    }

    public int moveTo(Target from, Target to) {
        return 0;
    }

    public final Target getTarget() {
        return null;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
