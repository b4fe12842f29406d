/*
 * Keeps a fixed number of pages in a record store and uses each page number directly as a record
 * ID, while subclasses convert a page to a ConfigMap and back through serializePage and
 * deserializePage. save and load open the store, move one page, or every page when given 0, and
 * then close the store. When checksums are enabled, an MD5 of the map text plus the salt is stored
 * under CHECKSUM_KEY and verified on load; when compressed is set, page bytes pass through Codec.
 * scheduleSave queues PageTasks in the shared tasks list and starts a thread that runs this
 * object, which saves the queued pages in order until the list is empty.
 */
package app.cache;

import app.core.Codec;
import app.core.Hash;
import app.core.pool.ObjectPool;

import com.mobile.compat.rms.InvalidRecordIDException;
import com.mobile.compat.rms.RecordStore;
import com.mobile.compat.rms.RecordStoreException;
import com.mobile.compat.rms.RecordStoreFullException;
import com.mobile.compat.rms.RecordStoreNotFoundException;
import com.mobile.compat.rms.RecordStoreNotOpenException;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class CacheFile implements Runnable {
    
    /**
     * Reserved key for the checksum entry inside a page map; load removes it before
     * deserializePage sees the map, so page data should not use this key.
     */
    public static final String CHECKSUM_KEY = "-1";
    
    /**
     * When true, save adds the checksum entry and load rejects a page whose entry is missing or
     * wrong.
     */
    boolean checksumEnabled = false;
    
    boolean compressed = false;
    
    RecordStore pageFile;
    
    Thread worker;
    
    String salt;
    
    /**
     * Tracks whether open() has opened pageFile; a second open() does nothing, and close() only
     * acts while this is set.
     */
    boolean opened;
    
    /**
     * Pending PageTasks, shared between scheduleSave and the worker thread.
     */
    List tasks;
    
    String name;
    
    /**
     * Number of pages: valid page arguments run from 1 to size, and 0 stands for every page.
     */
    int size;
    
    protected CacheFile(String name, int size) {
        this(name, size, "SALT_PLACEHOLDER");
    }
    
    /**
     * Creates the store if needed and adds records until it holds at least size of them, so every
     * page from 1 to size can later be set or read; the store is closed again and opened stays
     * false, and failures are only printed.
     */
    protected CacheFile(String name, int size, String salt) {
        this.tasks = Collections.synchronizedList(new LinkedList());
        try {
            this.name = name;
            this.size = size;
            this.salt = salt;
            this.pageFile = RecordStore.openRecordStore(name, true);
            // make sure the store holds one record per page
            for (int i = this.pageFile.getNumRecords(); i < size; ) {
                byte[] data = new byte[0];
                if (this.checksumEnabled) {
                    ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
                    configMap.putIfNotNull(CHECKSUM_KEY, Hash.md5(configMap.toString() + this.salt));
                    data = configMap.toBytes();
                    ObjectPool.release(configMap);
                    if (this.compressed)
                        data = Codec.encode(data, 1); 
                } 
                this.pageFile.addRecord(data, 0, data.length);
                i++;
            } 
            this.pageFile.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public abstract void serializePage(int page, ConfigMap configMap);
    
    protected abstract void deserializePage(int page, ConfigMap configMap);
    
    void close() {
        if (this.opened)
            try {
                this.pageFile.closeRecordStore();
                this.opened = false;
            } catch (RecordStoreNotOpenException notOpenException) {
                notOpenException.printStackTrace();
            } catch (RecordStoreException storeException) {
                storeException.printStackTrace();
            }  
    }
    
    /**
     * Waits for the current worker first, so queued saves run before the store is closed and
     * removed.
     */
    public void delete() {
        try {
            waitForWorker();
            close();
            RecordStore.deleteRecordStore(this.name);
        } catch (RecordStoreNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (RecordStoreException storeException) {
            storeException.printStackTrace();
        } 
    }
    
    /**
     * Skips the page if an equal task for this object is still waiting; once the worker has taken
     * a task off the list, a new call queues it again, so changes made during that save are
     * written by a later pass.
     */
    public final synchronized void scheduleSave(int page) {
        synchronized (this.tasks) {
            Iterator iterator = this.tasks.iterator();
            while (iterator.hasNext()) {
                PageTask pageTask = (PageTask)iterator.next();
                if (pageTask.owner == this && pageTask.id == page)
                    return; 
            } 
        } 
        PageTask pageTask = (PageTask)ObjectPool.obtain(PageTask.class);
        pageTask.owner = this;
        pageTask.id = page;
        this.tasks.add(pageTask);
        // Starts a worker only when none is running; a worker that found the queue empty has
        // cleared the field under the same lock.
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new Thread(this);
            this.worker.start();
        } 
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Each page write opens and closes the store itself, so save(0) reopens it for every page; a
     * negative page only opens and closes it, and store or IO errors go to the caller.
     */
    public synchronized void save(int page) throws RecordStoreException, IOException {
        open();
        if (page == 0) {
            for (int i = 1; i <= this.size; i++)
                save(i); 
        } else if (page > 0) {
            ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
            serializePage(page, configMap);
            // The hash covers the map text before the checksum entry is added, which matches what
            // load rebuilds after removing it.
            if (this.checksumEnabled)
                configMap.putIfNotNull(CHECKSUM_KEY, Hash.md5(configMap.toString() + this.salt)); 
            byte[] data = configMap.toBytes();
            if (this.compressed)
                data = Codec.encode(data, 1); 
            this.pageFile.setRecord(page, data, 0, data.length);
            ObjectPool.release(configMap);
        } 
        close();
    }
    
    public boolean isOpen() {
        return this.opened;
    }
    
    /**
     * Store and IO errors are printed and swallowed, but a checksum failure propagates; with page
     * 0 the first failing page stops the loop and leaves later pages unloaded.
     */
    public final synchronized void load(int page) throws CacheException {
        try {
            String checksum;
            if (page == 0) {
                for (int i = 1; i <= this.size; i++)
                    load(i); 
            } else if (page > 0) {
                open();
                ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
                byte[] data = this.pageFile.getRecord(page);
                // A page never saved is empty (null): it is not decoded, and it needs no checksum.
                if (this.compressed && data != null) {
                    configMap.loadBytes(Codec.decode(data));
                } else {
                    configMap.loadBytes(data);
                } 
                if (this.checksumEnabled) {
                    checksum = (String)configMap.remove(CHECKSUM_KEY);
                    boolean invalid = false;
                    // A page is invalid when it has entries but no checksum, or when its checksum
                    // differs from the MD5 of the remaining text plus the salt; an empty page
                    // without a checksum passes.
                    if ((checksum == null && configMap.size() > 0) || (checksum != null && !checksum.equals(Hash.md5(configMap.toString() + this.salt)))) {
                        invalid = true;
                    } else {
                        deserializePage(page, configMap);
                    } 
                    // The map is released and the store closed before the throw, so a failed page
                    // holds neither.
                    ObjectPool.release(configMap);
                    close();
                    if (invalid)
                        throw new CacheException("读档校验失败！name:" + this.name + "id:" + page); 
                } else {
                    deserializePage(page, configMap);
                    ObjectPool.release(configMap);
                    close();
                } 
            } 
        } catch (RecordStoreFullException fullException) {
            fullException.printStackTrace();
        } catch (RecordStoreNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (RecordStoreNotOpenException notOpenException) {
            notOpenException.printStackTrace();
        } catch (InvalidRecordIDException invalidIdException) {
            invalidIdException.printStackTrace();
        } catch (RecordStoreException storeException) {
            storeException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } 
    }
    
    void open() {
        if (!this.opened)
            try {
                this.pageFile = RecordStore.openRecordStore(this.name, false);
                this.opened = true;
            } catch (RecordStoreFullException fullException) {
                fullException.printStackTrace();
            } catch (RecordStoreNotFoundException notFoundException) {
                notFoundException.printStackTrace();
            } catch (RecordStoreException storeException) {
                storeException.printStackTrace();
            }  
    }
    
    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                if (this.tasks.isEmpty()) {
                    this.worker = null;
                    return;
                }
            }
            // Pages are saved in queue order; each save takes this object's lock and so waits for
            // any load or save in progress.
            PageTask pageTask = (PageTask)this.tasks.remove(0);
            pageTask.run();
            ObjectPool.release(pageTask);
        } 
    }
    
    /**
     * Joins only the worker seen at call time, so a thread started afterwards is not waited for;
     * an interrupt ends the wait and is printed.
     */
    public void waitForWorker() {
        Thread worker = this.worker;
        if (worker != null)
            try {
                worker.join();
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }  
    }
    
    public int size() {
        return this.size;
    }
    
    @Override
    public synchronized String toString() {
        String result = null;
        try {
            open();
            ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
            for (int i = 1; i <= this.size; i++) {
                byte[] data = this.pageFile.getRecord(i);
                if (data != null) {
                    String pageText = new String(data, "ISO-8859-1");
                    configMap.putIfNotNull(String.valueOf(i), pageText);
                } 
            } 
            byte[] allData = configMap.toBytes();
            result = new String(allData);
            ObjectPool.release(configMap);
            close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
        return result;
    }
    
    /**
     * Overwrites records 1 to size, turning a page missing from the text into an empty record, and
     * appends any further entries as new records: with size 3 and keys 1 to 5, records 1 to 3 are
     * set and keys 4 and 5 are added.
     */
    public synchronized void fromString(String text) throws RecordStoreException, IOException {
        open();
        ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
        configMap.loadBytes(text.getBytes());
        int count = configMap.size();
        int i;
        for (i = 1; i <= this.size; i++) {
            byte[] data = configMap.getStringOrDefault(String.valueOf(i), "").getBytes("ISO-8859-1");
            this.pageFile.setRecord(i, data, 0, data.length);
        } 
        for (i = this.size + 1; i <= count; i++) {
            byte[] data = configMap.getStringOrDefault(String.valueOf(i), "").getBytes("ISO-8859-1");
            this.pageFile.addRecord(data, 0, data.length);
        } 
        ObjectPool.release(configMap);
        close();
    }
    
    /**
     * When checksums are enabled, pages saved under the previous salt fail their check on load
     * after this changes.
     */
    public final void setSalt(String salt) {
        this.salt = salt;
    }
}
