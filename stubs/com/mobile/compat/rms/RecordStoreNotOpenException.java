/*
 * Stand-in for javax.microedition.rms.RecordStoreNotOpenException (MIDP record store), under the package the game names.
 */
package com.mobile.compat.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

    public RecordStoreNotOpenException() {
    }

    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
