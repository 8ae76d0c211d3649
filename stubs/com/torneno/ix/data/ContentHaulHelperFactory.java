// Stand-in for the platform's registry of import/export helpers: maps a content class to the factory of its helper.
package com.torneno.ix.data;

import com.torneno.ix.data.content.ContentHaulHelper;
import com.torneno.suiteapi.content.Content;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public final class ContentHaulHelperFactory {
  private static final Map<Class<?>, BiFunction<Content, ContentHaul, ContentHaulHelper>> FACTORIES =
      new ConcurrentHashMap<>();

  private ContentHaulHelperFactory() {
  }

  public static void register(Class<? extends Content> contentClass,
      BiFunction<Content, ContentHaul, ContentHaulHelper> factory) {
    FACTORIES.put(contentClass, factory);
  }

  /** The helper registered for the content's class (or its nearest registered superclass). */
  public static ContentHaulHelper getHelper(Content content, ContentHaul haul) {
    for (Class<?> c = content.getClass(); c != null; c = c.getSuperclass()) {
      BiFunction<Content, ContentHaul, ContentHaulHelper> factory = FACTORIES.get(c);
      if (factory != null) {
        return factory.apply(content, haul);
      }
    }
    throw new IllegalArgumentException("No import/export helper registered for " + content.getClass().getName());
  }
}
