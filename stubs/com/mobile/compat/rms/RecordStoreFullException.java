/*
 * Stand-in for javax.microedition.rms.RecordStoreFullException (MIDP record store), under the package the game names.
 */
package com.mobile.compat.rms;

public class RecordStoreFullException extends RecordStoreException {

    public RecordStoreFullException() {
    }

    public RecordStoreFullException(String message) {
        super(message);
    }
}
