/*
 * Holds one attachment's bytes along with its file name, MIME type, description and encoding; each
 * constructor copies the content into a private array, which the getters then hand out.
 */
package com.game.client.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Attachment {
    private byte[] content;

    private String fileName;

    private String mimeType;

    private String description;

    private String encoding;

    public Attachment(InputStream input, String mime, String name, String desc, String code) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Reads one byte at a time until the end of the stream; the stream is not closed here.
        int b;
        while ((b = input.read()) != -1)
            buffer.write(b);

        buffer.flush();
        byte[] bytes = buffer.toByteArray();
        loadContent(bytes, 0, bytes.length);

        fileName = name;
        mimeType = mime;
        description = desc;
        encoding = code;
    }

    public Attachment(byte[] buffer, int offset, int length, String mime, String name, String desc, String code) {
        loadContent(buffer, offset, length);

        fileName = name;
        mimeType = mime;
        description = desc;
        encoding = code;
    }

    public Attachment(byte[] bytes, String mime, String name, String desc, String code) {
        this(bytes, 0, bytes.length, mime, name, desc, code);
    }

    /**
     * Copies length bytes starting at offset, so offset 2 and length 3 take buffer[2] to
     * buffer[4]; out-of-range values throw IndexOutOfBoundsException.
     */
    private void loadContent(byte[] buffer, int offset, int length) {
        content = new byte[length];
        System.arraycopy(buffer, offset, content, 0, length);
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the internal array itself, so writing to it changes this attachment.
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Each call opens a new stream over the same bytes.
     */
    public InputStream getContentStream() {
        return new ByteArrayInputStream(content);
    }

    public String getEncoding() {
        return encoding;
    }

    public int getLength() {
        return content.length;
    }
}
