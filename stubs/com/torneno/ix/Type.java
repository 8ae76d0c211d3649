// Stand-in for the platform's import/export object kinds: names the kind of object an ObjectData carries.
package com.torneno.ix;

import com.torneno.ix.data.ContentHaul;

public final class Type<H> {
  public static final Type<ContentHaul> CONTENT = new Type<>("content");

  private final String name;

  private Type(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
