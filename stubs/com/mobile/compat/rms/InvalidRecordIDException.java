/*
 * Stand-in for javax.microedition.rms.InvalidRecordIDException (MIDP record store), under the package the game names.
 */
package com.mobile.compat.rms;

public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException() {
    }

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
