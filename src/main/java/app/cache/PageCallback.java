/*
 * Hooks FileStore calls to fill a map before saving and to restore from it after loading.
 */
package app.cache;

public interface PageCallback {
    
    void fillPage(ConfigMap configMap);
    
    void restorePage(ConfigMap configMap);
}
