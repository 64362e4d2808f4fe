package bar.stundenplan;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Speichert Objekte unter einer ID und ordnet ihnen zusaetzlich eine Zeile/row zu, mit der sich leichter arbeiten laesst...
 */
public class RowMap<T> {
	private final HashMap<Integer, T> map_id_to_obj = new HashMap<>();
	private final HashMap<Integer, T> map_row_to_obj = new HashMap<>();
	private final HashMap<T, Integer> map_obj_to_row = new HashMap<>();

	/** ganze Map leeren */
	public void clear() {
		map_id_to_obj.clear();
		map_row_to_obj.clear();
		map_obj_to_row.clear();
	}
	
	public boolean isEmpty() {
		return map_id_to_obj.isEmpty();
	}

	public T get_obj_with_id(int id) {
		return map_id_to_obj.get(id);
	}

	public T get_obj_with_row(int row) {
		return map_row_to_obj.get(row);
	}

	/**
	 * Unboxing throws NullPointerException when obj is absent.
	 */
	public int get_row_of_obj(T obj) {
		return map_obj_to_row.get(obj);
	}

	int size() {
		return map_id_to_obj.size();
	}

	void put(int id, T obj) {
		// The row is the object count before insertion, so rows run 0, 1, 2 in insertion order. T
		// serves as a key and needs consistent hashCode/equals.
		int row = map_id_to_obj.size();
		map_id_to_obj.put(id, obj);
		set_row_of_obj(row, obj);
	}

	/** also etwas aus der Mitte entfernen */
	void remove(int id) {
		// The id must be present, or unboxing the null row throws. The rows below move up by one,
		// so rows stay without gaps.
		T obj = map_id_to_obj.get(id);
		int row = map_obj_to_row.get(obj);

		map_id_to_obj.remove(id);
		map_obj_to_row.remove(obj);
		map_row_to_obj.remove(row);
		for (int r = row + 1; map_row_to_obj.containsKey(r); r++) {
			set_row_of_obj(r - 1, map_row_to_obj.remove(r));
		}
	}

	void set_row_of_obj(final int row, final T obj) {
		map_row_to_obj.put(row, obj);
		map_obj_to_row.put(obj, row);
	}

	/** alle Objekte in der Reihenfolge ihrer Zeilen */
	LinkedList<T> rows() {
		LinkedList<T> l = new LinkedList<>();
		// Reads rows 0 to n-1, n being the number of row entries, so rows must run without gaps.
		for (int row = 0; row < map_row_to_obj.size(); row++) {
			l.addLast(map_row_to_obj.get(row));
		}
		return l;
	}
	
	boolean contains(T obj) {
		return map_obj_to_row.containsKey(obj);
	}
}
