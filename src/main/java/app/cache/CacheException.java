/*
 * Checked exception thrown when a loaded page or file fails its checksum check.
 */
package app.cache;

public class CacheException extends Exception {
    
    public CacheException(String message) {
        super(message);
    }
}
