// Stand-in for the platform's dictionary: text keys in insertion order, each mapped to a value.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("rawtypes")
public class Dictionary implements FieldAddressable {
  private final LinkedHashMap<String, Value> entries = new LinkedHashMap<>();

  public Dictionary(String[] keys, Value[] values) {
    if (keys.length != values.length) {
      throw new IllegalArgumentException("Dictionary keys and values differ in length");
    }
    for (int i = 0; i < keys.length; i++) {
      entries.put(keys[i], values[i]);
    }
  }

  public static Value<Dictionary> empty() {
    return Type.DICTIONARY.valueOf(new Dictionary(new String[0], new Value[0]));
  }

  public static Dictionary of(Map<String, ? extends Value> map, Session session) {
    return new Dictionary(map.keySet().toArray(new String[0]), map.values().toArray(new Value[0]));
  }

  /** The value stored under the key, or null. */
  public Value get(String key) {
    return entries.get(key);
  }

  @Override
  public Object getAtKey(String key) {
    Value value = entries.get(key);
    return value == null ? null : value.dereference().getValue();
  }

  public String[] getKeys() {
    return entries.keySet().toArray(new String[0]);
  }

  public Value[] getValues() {
    return entries.values().toArray(new Value[0]);
  }

  public int size() {
    return entries.size();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Dictionary && entries.equals(((Dictionary) o).entries);
  }

  @Override
  public int hashCode() {
    return Objects.hash(entries);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("{");
    entries.forEach((key, value) -> text.append(text.length() == 1 ? "" : ", ").append(key).append(": ")
        .append(value == null ? "" : value.toString()));
    return text.append('}').toString();
  }
}
