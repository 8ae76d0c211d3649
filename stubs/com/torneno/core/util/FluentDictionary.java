// Stand-in for the platform's fluent dictionary builder.
package com.torneno.core.util;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.DictionaryBuilder;
import com.torneno.core.expr.portable.Value;

@SuppressWarnings("rawtypes")
public class FluentDictionary {
  private final DictionaryBuilder builder = DictionaryBuilder.builder();

  public static FluentDictionary create() {
    return new FluentDictionary();
  }

  public FluentDictionary put(String key, Value value) {
    builder.put(key, value);
    return this;
  }

  public Value<Dictionary> toValue() {
    return builder.buildValue();
  }
}
