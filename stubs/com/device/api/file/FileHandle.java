/*
 * Stand-in for the MIDP file connection (FileConnection) on a real java.io.File.
 */
package com.device.api.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileHandle {

    private final File file;

    public FileHandle(File file) {
        this.file = file;
    }

    public boolean exists() {
        return file.exists();
    }

    public void create() throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("exists: " + file);
        }
    }

    /**
     * FileOutputStream truncates the file; MIDP FileConnection overwrites in place without
     * truncating.
     */
    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    public void close() {
    }
}
