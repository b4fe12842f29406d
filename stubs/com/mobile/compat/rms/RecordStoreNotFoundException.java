/*
 * Stand-in for javax.microedition.rms.RecordStoreNotFoundException (MIDP record store), under the package the game names.
 */
package com.mobile.compat.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException() {
    }

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
