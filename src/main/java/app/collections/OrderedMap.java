/*
 * Keeps key/value pairs in an ArrayList, with a HashMap from each key to its list index, and links
 * each Entry to the one after it so firstEntry and nextEntry walk the list in index order. remove
 * fills the freed slot with the last pair, so order after removals differs from insertion order.
 * Entry objects are taken from pool and given back to it.
 */
package app.collections;

import app.core.util.pool.ObjectPool;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderedMap<K,V> {
	
	ObjectPool<Entry> pool = new ObjectPool<Entry>() {
		@Override protected Entry create(){return new Entry();}
	};

	public final class Entry {
		K key;
		V value;
		Entry next;
		
		public V getValue(){return value;}
	}
	
	private ArrayList<Entry> entries = new ArrayList<>();
	private HashMap<K, Integer> indexByKey = new HashMap<>();
	
	public synchronized void put(K key, V value){
		Integer index = indexByKey.get(key);
		if(index == null){
			int i = entries.size();
			Entry e = pool.acquire();
			e.key = key;
			e.value = value;
			entries.add(e);
			if(i > 0) entries.get(i-1).next = e;
			indexByKey.put(key, i);
		} else {
			entries.get(index).value = value;
		}
	}
	
	/** returns the value if it was found else null */
	public synchronized V remove(K key){
		Integer i = indexByKey.get(key);
		V value;
		if(i == null) return null;
		else indexByKey.remove(key);
		
		int index = i, lastIndex = entries.size() - 1;
		
		value = entries.get(index).value;
		
		// move the last entry into the freed slot
		if(index != lastIndex){
			K lastKey = entries.get(lastIndex).key;
			entries.get(index).value = entries.get(lastIndex).value;
			entries.get(index).key = lastKey;
			indexByKey.put(lastKey, i);
		}
		
		// The new last entry must end the chain.
		if(lastIndex != 0) entries.get(lastIndex-1).next = null;
		Entry e = entries.remove(lastIndex);
		e.key = null;
		e.value = null;
		pool.release(e);
		
		return value;
	}
	
	public synchronized V get(K key){
		Integer index = indexByKey.get(key);
		return index == null ? null : entries.get(index).value;
	}
	
	public synchronized Entry firstEntry(){
		if(entries.isEmpty()) return null;
		return entries.get(0);
	}
	
	public synchronized Entry nextEntry(Entry entry){
		return entry.next;
	}
	
}
