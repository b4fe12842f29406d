/*
 * Stand-in for javax.microedition.rms.RecordStoreException (MIDP record store), under the package
 * the game names: the checked base of the record store exceptions.
 */
package com.mobile.compat.rms;

public class RecordStoreException extends Exception {

    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
