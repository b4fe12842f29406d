/*
 * A Part whose content is a byte array that is read and replaced as a whole.
 */
package com.game.client.message;

public interface BinaryPart extends Part {
    byte[] getData();

    void setData(byte[] data);
}
