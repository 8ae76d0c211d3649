// Stand-in for the platform's fluent builder of map values.
package com.torneno.core.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;

@SuppressWarnings("rawtypes")
public class FluentImmutableDictionary {
  private final LinkedHashMap<String, Value> entries = new LinkedHashMap<>();

  public static FluentImmutableDictionary create() {
    return new FluentImmutableDictionary();
  }

  public static FluentImmutableDictionary fromExistingImmutableDictionary(ImmutableDictionary dictionary) {
    FluentImmutableDictionary fluent = new FluentImmutableDictionary();
    String[] keys = dictionary.getKeys();
    Value[] values = dictionary.getValues();
    for (int i = 0; i < keys.length; i++) {
      fluent.entries.put(keys[i], values[i]);
    }
    return fluent;
  }

  public FluentImmutableDictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public FluentImmutableDictionary remove(String key) {
    entries.remove(key);
    return this;
  }

  public Value<ImmutableDictionary> toValue() {
    return Type.MAP.valueOf(new ImmutableDictionary(entries.keySet().toArray(new String[0]),
        entries.values().toArray(new Value[0])));
  }
}
