package app.core.pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps released objects per class and hands them out again; a class must have a public
 * no-argument constructor.
 */
public class ObjectPool {

	/**
	 * Pools are keyed by exact runtime class, so an instance of a subclass never comes back from
	 * obtain of its superclass.
	 */
	private static final Map<Class, ArrayList<Object>> pools = new HashMap<Class, ArrayList<Object>>();

	public static synchronized Object obtain(Class type) {
		ArrayList<Object> pool = pools.get(type);
		// Hands back the most recently released instance first.
		if (pool != null && !pool.isEmpty())
			return pool.remove(pool.size() - 1);
		try {
			// Needs a public no-argument constructor; any failure becomes a RuntimeException
			// naming the class.
			return type.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + type.getName(), e);
		}
	}

	/**
	 * Resets the object (when Poolable) and keeps it for the next obtain; null is ignored.
	 */
	public static synchronized void release(Object object) {
		if (object == null)
			return;
		// Reset happens before the object is stored, so obtain always returns a cleared object.
		if (object instanceof Poolable)
			((Poolable) object).reset();
		ArrayList<Object> pool = pools.get(object.getClass());
		if (pool == null) {
			pool = new ArrayList<Object>();
			pools.put(object.getClass(), pool);
		}
		// There is no duplicate check, so an object released twice is stored twice and handed out
		// twice.
		pool.add(object);
	}
}
