/*
 * Stand-in for javax.microedition.rms.RecordEnumeration (MIDP record store): walks the record ids
 * that a store held when the enumeration was made.
 */
package com.mobile.compat.rms;

/**
 * There is no nextRecordId here, unlike MIDP.
 */
public class RecordEnumeration {

    private final int[] ids;

    private int index;

    private boolean destroyed;

    RecordEnumeration(int[] ids) {
        this.ids = ids;
    }

    public boolean hasNextElement() {
        if (destroyed) {
            throw new IllegalStateException("enumeration destroyed");
        }
        return index < ids.length;
    }

    public void destroy() {
        destroyed = true;
    }
}
