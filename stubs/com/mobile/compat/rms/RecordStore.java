/*
 * Stand-in for javax.microedition.rms.RecordStore (MIDP record store), under the package the game
 * names. Each store is one file under the app's files dir (rms/), rewritten on every change, so a
 * new start finds its records. Opening a store that is already open gives the same instance and
 * raises its open count; closeRecordStore lowers it; an open store cannot be deleted (MIDP rules).
 */
package com.mobile.compat.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.meteoroid.core.l;

public class RecordStore {

    /** The open stores by file, so a store opened twice is one instance. */
    private static final Map<String, RecordStore> openStores = new HashMap<String, RecordStore>();

    private final String name;

    private final File file;

    private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();

    private int nextRecordId = 1;

    private int openCount;

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    private static File fileOf(String name) throws RecordStoreException {
        if (l.getActivity() == null) {
            throw new RecordStoreException("no activity, no files dir");
        }
        File dir = new File(l.getActivity().getFilesDir(), "rms");
        dir.mkdirs();
        try {
            return new File(dir, URLEncoder.encode(name, "UTF-8") + ".rs");
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    /**
     * The name length is not checked, whereas MIDP rejects a name over 32 characters with
     * IllegalArgumentException.
     */
    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        synchronized (openStores) {
            File file = fileOf(name);
            RecordStore store = openStores.get(file.getPath());
            if (store == null) {
                store = new RecordStore(name, file);
                if (store.file.exists()) {
                    store.read();
                } else if (create) {
                    store.write();
                } else {
                    throw new RecordStoreNotFoundException(name);
                }
                openStores.put(file.getPath(), store);
            }
            store.openCount++;
            return store;
        }
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        synchronized (openStores) {
            File file = fileOf(name);
            if (openStores.containsKey(file.getPath())) {
                throw new RecordStoreException("record store is open: " + name);
            }
            if (!file.exists()) {
                throw new RecordStoreNotFoundException(name);
            }
            file.delete();
        }
    }

    public void closeRecordStore() throws RecordStoreException {
        synchronized (openStores) {
            checkOpen();
            openCount--;
            if (openCount == 0) {
                openStores.remove(file.getPath());
            }
        }
    }

    public synchronized int getNumRecords() throws RecordStoreNotOpenException {
        checkOpen();
        return records.size();
    }

    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        checkOpen();
        int id = nextRecordId++;
        records.put(id, copy(data, offset, numBytes));
        write();
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
        checkOpen();
        checkId(recordId);
        records.put(recordId, copy(data, offset, numBytes));
        write();
    }

    /** Returns a copy of the record, or null when it holds no data (as MIDP does). */
    public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
        checkOpen();
        checkId(recordId);
        byte[] data = records.get(recordId);
        return data.length == 0 ? null : data.clone();
    }

    /** Takes the record ids held now; filter and comparator are not used by the game (always null). */
    public synchronized RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated)
            throws RecordStoreNotOpenException {
        // keepUpdated is ignored and the ids stay fixed, while MIDP with true follows later adds
        // and deletes.
        checkOpen();
        int[] ids = new int[records.size()];
        int i = 0;
        for (Integer id : records.keySet()) {
            ids[i++] = id;
        }
        return new RecordEnumeration(ids);
    }

    private void checkOpen() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException(name);
        }
    }

    private void checkId(int recordId) throws InvalidRecordIDException {
        if (!records.containsKey(recordId)) {
            throw new InvalidRecordIDException(name + " #" + recordId);
        }
    }

    private static byte[] copy(byte[] data, int offset, int numBytes) {
        byte[] copy = new byte[numBytes];
        if (numBytes > 0) {
            System.arraycopy(data, offset, copy, 0, numBytes);
        }
        return copy;
    }

    private void read() throws RecordStoreException {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                nextRecordId = in.readInt();
                for (int count = in.readInt(); count > 0; count--) {
                    int id = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.put(id, data);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(name + ": " + e);
        }
    }

    /** A write that fails (no room on the device) is reported as a full store. */
    private void write() throws RecordStoreFullException {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(nextRecordId);
                out.writeInt(records.size());
                for (Map.Entry<Integer, byte[]> record : records.entrySet()) {
                    out.writeInt(record.getKey());
                    out.writeInt(record.getValue().length);
                    out.write(record.getValue());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RecordStoreFullException(name + ": " + e);
        }
    }
}
