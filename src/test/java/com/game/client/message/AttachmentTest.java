/*
 * JUnit tests of Attachment's constructors. Built from a byte array, an attachment keeps its own
 * copy along with the MIME type, file name, description and encoding, and serves the bytes as a
 * stream. Built from an offset and length, it keeps just that slice, and built from a stream, it
 * reads every byte.
 */
package com.game.client.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class AttachmentTest {

    private static final byte[] DATA = {1, 2, 3, 4, 5};

    @Test
    public void builtFromBytesKeepsItsOwnCopyAndDescriptors() throws IOException {
        byte[] source = DATA.clone();
        Attachment a = new Attachment(source, "image/png", "a.png", "desc", "binary");
        // Changing the caller's array after construction must not reach the attachment.
        source[0] = 9;
        assertArrayEquals(DATA, a.getContent());
        assertEquals(5, a.getLength());
        assertEquals("image/png", a.getMimeType());
        assertEquals("a.png", a.getFileName());
        assertEquals("desc", a.getDescription());
        assertEquals("binary", a.getEncoding());
        byte[] read = new byte[5];
        assertEquals(5, a.getContentStream().read(read));
        assertArrayEquals(DATA, read);
    }

    @Test
    public void builtFromPartOfAnArray() {
        Attachment a = new Attachment(DATA, 1, 3, "text/plain", "n", "d", "e");
        assertArrayEquals(new byte[] {2, 3, 4}, a.getContent());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void partBeyondTheArrayIsRefused() {
        // Offset 3 plus length 3 reaches 6, past the five bytes.
        new Attachment(DATA, 3, 3, "text/plain", "n", "d", "e");
    }

    @Test
    public void builtFromAStreamReadsItToTheEnd() throws IOException {
        Attachment a = new Attachment(new ByteArrayInputStream(DATA), "m", "n", "d", "e");
        assertArrayEquals(DATA, a.getContent());
    }
}
