/*
 * Map that keeps entries in access order and drops the least recently used entry once its size
 * exceeds MAX_SIZE.
 */
package rmi.Util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<k,v> extends LinkedHashMap<k, v> {
	
	public static final long serialVersionUID = 1L;
	/**
	 * 快取上限個數
	 */
	public static int MAX_SIZE = 100;

	public LRUCache() {
		super(MAX_SIZE, 0.75f, true);
	}
	
	/**
	 * 修改快取上限個數
	 * @param size
	 */
	public void setMaxSize(int size)
	{
		// MAX_SIZE is static, so this changes the limit for every instance.
		MAX_SIZE = size;
	}
	
	@Override
    public boolean removeEldestEntry(Map.Entry<k, v> eldest)
	{
		return MAX_SIZE < size();
    }
}
