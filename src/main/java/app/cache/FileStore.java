/*
 * Saves and loads whole files whose contents are produced and consumed by a PageCallback
 * registered for each File. save asks the callback to fill a ConfigMap, adds an MD5 checksum when
 * a secret is set, encodes the bytes with Codec when encrypted, and writes them out. load reverses
 * those steps and hands the verified map back to the callback. A single shared instance holds
 * every registration.
 */
package app.cache;

import app.core.Codec;
import app.core.Hash;
import app.core.StreamUtil;
import app.core.pool.ObjectPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileStore {
    
    private static final String CHECKSUM_KEY = "-1";
    
    HashMap files;
    
    boolean encrypted;
    
    String secret;
    
    /**
     * Created by the first getInstance call, which fixes encrypted and secret; arguments passed to
     * later calls are ignored.
     */
    private static FileStore instance;
    
    FileStore(boolean encrypted, String secret) {
        this.encrypted = encrypted;
        this.secret = secret;
        this.files = new HashMap();
    }
    
    public static FileStore getInstance(boolean encrypted, String secret) {
        if (instance == null)
            instance = new FileStore(encrypted, secret); 
        return instance;
    }
    
    /**
     * A missing or empty file leaves the callback untouched, and a missing file's exception is
     * only printed. A checksum failure throws before restorePage, so the callback never receives
     * unverified data, and the pooled map is released on every path.
     */
    public void load(File file) throws CacheException {
        if (!this.files.containsKey(file))
            throw new RuntimeException("请先注册该文件：" + file.getAbsolutePath()); 
        ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] data;
            try {
                data = StreamUtil.readAll(fileInputStream);
            } finally {
                fileInputStream.close();
            }
            if (data != null && data.length > 0) {
                configMap.loadBytes(this.encrypted ? Codec.decode(data) : data);
                if (this.secret != null) {
                    // the stored checksum must match the hash of the remaining entries plus the secret
                    String checksum = (String)configMap.remove(CHECKSUM_KEY);
                    if ((checksum == null && configMap.size() > 0) || (checksum != null && !checksum.equals(Hash.md5(configMap.toString() + this.secret))))
                        throw new CacheException("读档校验失败！path:" + file.getAbsolutePath()); 
                } 
                ((PageCallback)this.files.get(file)).restorePage(configMap);
            } 
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            ObjectPool.release(configMap);
        } 
    }
    
    /**
     * Registering the same File again replaces its earlier callback.
     */
    public void register(File file, PageCallback callback) {
        this.files.put(file, callback);
    }
    
    /**
     * The file must have been registered first, otherwise a RuntimeException is thrown; the
     * checksum is added after fillPage, so it covers exactly what the callback put in the map.
     */
    public void save(File file) throws IOException {
        if (!this.files.containsKey(file))
            throw new RuntimeException("请先注册该文件：" + file.getAbsolutePath()); 
        ConfigMap configMap = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
        FileOutputStream fileOutputStream = null;
        try {
            // The page is filled and encoded before the stream truncates the file, so a failure
            // there leaves the saved file as it was; a failed write is thrown to the caller.
            ((PageCallback)this.files.get(file)).fillPage(configMap);
            if (this.secret != null)
                configMap.putIfNotNull(CHECKSUM_KEY, Hash.md5(configMap.toString() + this.secret)); 
            byte[] data = configMap.toBytes();
            if (this.encrypted)
                data = Codec.encode(data, 1);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }  
            ObjectPool.release(configMap);
        } 
    }
}
