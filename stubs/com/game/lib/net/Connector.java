/*
 * Stand-in for the MIDP Connector: file:// names open a FileHandle on a real file, http:// names a
 * real java.net HTTP connection (the .example hosts the game names go to the serverAddress setting).
 */
package com.game.lib.net;

import java.io.File;
import java.io.IOException;

import com.device.api.file.FileHandle;

public class Connector {

    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;

    /**
     * Setting "game.server": the address (on this machine) where the .example hosts that the game
     * names are served, by the game-server stand-in com.game.server.GameServer.
     */
    public static String serverAddress = System.getProperty("game.server", "http://127.0.0.1:8642");

    public static Object open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    /**
     * The mode is ignored here, while the MIDP Connector rejects an invalid mode with
     * IllegalArgumentException.
     */
    public static Object open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("file://")) {
            return new FileHandle(new File(name.substring("file://".length())));
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            java.util.regex.Matcher host = java.util.regex.Pattern.compile("^https?://[^/?:]+\\.example(:[0-9]+)?").matcher(name);
            if (host.find()) {
                name = serverAddress + name.substring(host.end());
            }
            return new HttpConnection(name, timeouts);
        }
        throw new ConnectionNotFoundException(name);
    }
}
