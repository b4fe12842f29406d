/*
 * Stand-in for the MIDP HttpConnection on java.net.HttpURLConnection.
 */
package com.game.lib.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private final HttpURLConnection connection;

    HttpConnection(String url, boolean timeouts) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        if (timeouts) {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
        }
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
        connection.setDoOutput(POST.equals(method));
    }

    /** A name that is no HTTP token (the game's "id=", "pd=" ...) is left out, as servers drop it. */
    public void setRequestProperty(String key, String value) {
        if (key.matches("[-!#$%&'*+.^_`|~0-9A-Za-z]+")) {
            connection.setRequestProperty(key, value);
        }
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        connection.setDoOutput(true);
        return new DataOutputStream(connection.getOutputStream());
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(connection.getInputStream());
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    /**
     * Calls disconnect() at once, whereas in MIDP open streams keep a closed connection open until
     * they are closed.
     */
    public void close() throws IOException {
        connection.disconnect();
    }
}
