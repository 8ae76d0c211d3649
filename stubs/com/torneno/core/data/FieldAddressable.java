// Stand-in for the platform's field-addressable data (records and dictionaries read by field name).
package com.torneno.core.data;

public interface FieldAddressable {
  /** The portable value of the named field, or null when there is no such field. */
  Object getAtKey(String key);
}
