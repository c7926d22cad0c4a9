package com.evvilio.libeskygo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An ordered map class. It wraps a regular HashMap while it works with
 * index position. Usually, it is similar to an ArrayList except that it
 * offers fast search by key.
 * 
 */
public class OrderedMap<K, O> {

	HashMap<K, O> map;
	ArrayList<O> values;
	ArrayList<K> keys;
	
	int capacity;

	public OrderedMap() {
		this(16, false);
	}

	public OrderedMap(int capacity) {
		this(capacity, false);
	}

	/**
	 * capacity sets the starting size of the map and of both lists.
	 */
	public OrderedMap(int capacity, boolean working) {
		this.capacity = capacity;
		map = new HashMap<K, O>(capacity);
		values = new ArrayList<O>(capacity);
		keys = new ArrayList<K>(capacity);
	}

	/**
	 * @see java.util.HashMap#size()
	 */
	public int size() {
		return map.size();
	}
	
	/**
	 * @see java.util.HashMap#containsKey(Object)
	 */
	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	/**
	 * Get a value by its position.
	 */
	public O valueAt(int position) {
		return values.get(position);
	}

	/**
	 * @see java.util.HashMap#put(Object, Object)
	 */
	public O put(K key, O value) {
		// Replacing an existing key keeps its position; a new key goes to the end. Example:
		// put(a,1), put(b,2), put(a,3) leaves values [3, 2].
		O old = map.put(key, value);
		int index = keys.indexOf(key);
		if (index >= 0) {
			values.set(index, value);
		}
		else {
			values.add(value);
			keys.add(key);
		}
		return old;
	}

	public ArrayList<O> copyValues() {
		// Shallow copy: the list is new and its elements are shared with this map.
		return (ArrayList<O>)values.clone();
	}
	
	/**
	 * @see java.util.HashMap#clear()
	 */
	public void clear() {
		map.clear();
		values.clear();
		keys.clear();
	}
}
