package com.game.client.message;

/**
 * One message part with its address.
 */
public interface Part {
    /**
     * The address of this part.
     */
    String getAddress();

    void setAddress(String value);
}
