// Stand-in for the platform's breadcrumb path: the steps from an object down to one of its expressions.
package com.torneno.ix.binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Breadcrumbs {
  private final List<Breadcrumb> breadcrumbList;

  public Breadcrumbs(List<Breadcrumb> breadcrumbList) {
    this.breadcrumbList = Collections.unmodifiableList(new ArrayList<>(breadcrumbList));
  }

  public static Breadcrumbs of(String... labels) {
    List<Breadcrumb> list = new ArrayList<>();
    for (String label : labels) {
      list.add(new Breadcrumb(label));
    }
    return new Breadcrumbs(list);
  }

  public List<Breadcrumb> getBreadcrumbList() {
    return breadcrumbList;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (Breadcrumb b : breadcrumbList) {
      if (sb.length() > 0) {
        sb.append(" > ");
      }
      sb.append(b.getLabel());
    }
    return sb.toString();
  }
}
