/*
 * A HashMap keyed by 1-based positions: putArray stores element i under key i+1, so {"a","b"}
 * gives 1→"a", 2→"b", and getAt rejects any index outside 1..size().
 */
package me.gall.skuld.util;

import java.util.HashMap;

public class DataMapper<V> extends HashMap<Integer, V> {
	private static final long serialVersionUID = 1L;

	public DataMapper() {
		super();
	}

	public DataMapper<V> putArray(final V[] array) {
		if ((array == null) || (array.length <= 0)) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < array.length; i++) {
			put(i + 1, array[i]);
		}
		return this;
	}

	public V getAt(final int index) {
		if (index > size() || index <= 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return get(index);
	}

}
