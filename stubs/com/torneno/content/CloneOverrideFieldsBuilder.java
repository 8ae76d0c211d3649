// Stand-in for the platform's builder of clone overrides.
package com.torneno.content;

public class CloneOverrideFieldsBuilder {
  private String name;
  private String description;
  private Long parent;

  public static CloneOverrideFieldsBuilder builder() {
    return new CloneOverrideFieldsBuilder();
  }

  public CloneOverrideFieldsBuilder name(String name) {
    this.name = name;
    return this;
  }

  public CloneOverrideFieldsBuilder description(String description) {
    this.description = description;
    return this;
  }

  public CloneOverrideFieldsBuilder parent(Long parent) {
    this.parent = parent;
    return this;
  }

  public CloneOverrideFields build() {
    return new CloneOverrideFields(name, description, parent);
  }
}
