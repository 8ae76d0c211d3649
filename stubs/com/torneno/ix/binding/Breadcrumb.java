// Stand-in for the platform's breadcrumb: one labelled step on the path to an expression inside an object.
package com.torneno.ix.binding;

public final class Breadcrumb {
  private final String label;

  public Breadcrumb(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Breadcrumb && ((Breadcrumb) o).label.equals(label);
  }

  @Override
  public int hashCode() {
    return label.hashCode();
  }

  @Override
  public String toString() {
    return label;
  }
}
