// Stand-in for the platform's named cache: an in-memory map.
package com.torneno.cache;

import java.util.concurrent.ConcurrentHashMap;

public class Cache {
  private final ConcurrentHashMap<Object, Object> entries = new ConcurrentHashMap<>();

  /** The cached value, or null on a miss. */
  public Object get(Object key) {
    return entries.get(key);
  }

  /** Stores the value under the key, replacing any earlier one. */
  public void fastPut(Object key, Object value) {
    entries.put(key, value);
  }
}
