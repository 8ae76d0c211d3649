// Stand-in for the platform's dictionary builder.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;

@SuppressWarnings("rawtypes")
public class DictionaryBuilder {
  private final LinkedHashMap<String, Value> entries = new LinkedHashMap<>();

  public static DictionaryBuilder builder() {
    return new DictionaryBuilder();
  }

  public DictionaryBuilder put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public DictionaryBuilder add(String key, Value value) {
    return put(key, value);
  }

  public int size() {
    return entries.size();
  }

  public Dictionary build() {
    return new Dictionary(entries.keySet().toArray(new String[0]), entries.values().toArray(new Value[0]));
  }

  public Value<Dictionary> buildValue() {
    return Type.DICTIONARY.valueOf(build());
  }
}
