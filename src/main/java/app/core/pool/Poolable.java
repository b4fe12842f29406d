package app.core.pool;

/**
 * An object that ObjectPool hands out again; reset clears it when it goes back to the pool.
 */
public interface Poolable {

	/**
	 * Called by ObjectPool.release before the object is stored for reuse.
	 */
	void reset();
}
