/*
 * Stores a tree of nested maps in which each key leads to a child map, created on demand by gc. A
 * leaf value is kept as the key of a map, and the value_ methods return that first key, cast to
 * the requested type, or a fallback or exception when the map is empty.
 */
package bar.stundenplan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class D_Map extends HashMap<Object,D_Map> {	
	private static final long serialVersionUID = 42L;

	D_Map gc(Object sth) {
		// get or create
		if (!this.containsKey(sth))
			this.put(sth, new D_Map());
		return this.get(sth);
	}
	
	/**
	 * HashMap iteration order is unspecified, so with several keys the returned one is arbitrary.
	 */
	Object first_key() {
		Iterator<Object> iter = this.keySet().iterator();
		if (iter.hasNext()) {
			return iter.next();
		}
		return null;
	}

	String value_string(String alternative) throws Exception {
		Object first = first_key();
		if (first == null)
			return alternative;
		return (String) first_key();
	}

	int value_int(int alternative) throws Exception {
		Object first = first_key();
		if (first == null)
			return alternative;
		return (Integer) first_key();
	}

	int value_int() throws Exception {
		Object first = first_key();
		if (first == null)
			throw new Exception("value_int() lieferte NULL!");
		return (Integer) first_key();
	}

	/**
	 * Returns the keys in ascending order; a non-Integer key fails the cast.
	 */
	public TreeSet<Integer> keySetInteger() {
		TreeSet<Integer> set = new TreeSet<Integer>();
		for (Object obj : this.keySet())
			set.add((Integer) obj);
		return set;
	}

	long value_long() throws Exception {
		Object first = first_key();
		if (first == null)
			throw new Exception("value_long() lieferte NULL!");
		return (Long) first_key();
	}

}
