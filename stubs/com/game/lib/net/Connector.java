/*
 * Stand-in for the MIDP Connector: file:// names open a FileHandle on a real file, http:// names a
 * real java.net HTTP connection.
 */
package com.game.lib.net;

import java.io.File;
import java.io.IOException;

import com.device.api.file.FileHandle;

public class Connector {

    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;

    public static Object open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    public static Object open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("file://")) {
            return new FileHandle(new File(name.substring("file://".length())));
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return new HttpConnection(name, timeouts);
        }
        throw new ConnectionNotFoundException(name);
    }
}
