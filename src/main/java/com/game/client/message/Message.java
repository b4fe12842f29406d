/*
 * A connection that carries parts, which are added or parsed and then found by type or by type and
 * subtype, and that reports to a listener; the constants name three message kinds.
 */
package com.game.client.message;

import java.io.InterruptedIOException;

public interface Message extends com.game.client.io.Connection {
    static final String BINARY_MESSAGE = "binary";

    static final String TEXT_MESSAGE = "text";

    static final String MULTIPART_MESSAGE = "multipart";

    void addPart(Part part) throws InterruptedIOException;

    void setListener(MessageListener listener);

    Part findPart(String type);

    int indexOfPart(Part part);

    Part parse() throws InterruptedIOException;

    Part getPartByType(String type, String subType);
}
