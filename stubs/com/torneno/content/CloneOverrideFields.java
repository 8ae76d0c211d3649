// Stand-in for the platform's clone overrides: the name, description and parent a copy gets instead of the original's.
package com.torneno.content;

public class CloneOverrideFields {
  private final String name;
  private final String description;
  private final Long parent;

  CloneOverrideFields(String name, String description, Long parent) {
    this.name = name;
    this.description = description;
    this.parent = parent;
  }

  /** The copy's name, or null to keep the original's. */
  public String getName() { return name; }
  /** The copy's description, or null to keep the original's. */
  public String getDescription() { return description; }
  /** The copy's folder, or null to keep the original's. */
  public Long getParent() { return parent; }
}
