// Stand-in for the platform's cache factory: one in-memory cache per configuration name.
package com.torneno.core.cache;

import com.torneno.cache.Cache;

import java.util.concurrent.ConcurrentHashMap;

public class PortableAppianCacheFactory {
  private final ConcurrentHashMap<String, Cache> caches = new ConcurrentHashMap<>();

  public Cache getCache(String configName) {
    return caches.computeIfAbsent(configName, name -> new Cache());
  }
}
