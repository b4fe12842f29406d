package app.cache;

import app.core.pool.Poolable;

/**
 * Pooled request to save one page of its owner.
 */
public class PageTask implements Poolable, Runnable {
    
    CacheFile owner;
    
    int id;
    
    @Override
    public boolean equals(Object other) {
        return (other instanceof PageTask && this.owner == ((PageTask)other).owner && this.id == ((PageTask)other).id);
    }
    
    @Override
    public void reset() {
        this.owner = null;
    }
    
    @Override
    public void run() {
        try {
            this.owner.save(this.id);
        } catch (Exception exception) {
            // the worker has no caller to tell; it goes on with the next page
            exception.printStackTrace();
        }
    }
}
