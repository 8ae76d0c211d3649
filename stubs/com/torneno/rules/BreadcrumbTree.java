// Stand-in for the platform's breadcrumb tree: merges the breadcrumb paths at which one guidance was found.
package com.torneno.rules;

import com.torneno.ix.binding.Breadcrumb;
import com.torneno.ix.binding.Breadcrumbs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BreadcrumbTree {
  private final Map<String, BreadcrumbTree> children = new LinkedHashMap<>();

  public void add(Breadcrumbs breadcrumbs) {
    BreadcrumbTree node = this;
    for (Breadcrumb b : breadcrumbs.getBreadcrumbList()) {
      node = node.children.computeIfAbsent(b.getLabel(), k -> new BreadcrumbTree());
    }
  }

  /** Every root-to-leaf path, its labels joined by " > ". */
  public List<String> getPaths() {
    List<String> paths = new ArrayList<>();
    collect("", paths);
    return paths;
  }

  private void collect(String prefix, List<String> paths) {
    for (Map.Entry<String, BreadcrumbTree> e : children.entrySet()) {
      String path = prefix.isEmpty() ? e.getKey() : prefix + " > " + e.getKey();
      if (e.getValue().children.isEmpty()) {
        paths.add(path);
      } else {
        e.getValue().collect(path, paths);
      }
    }
  }

  @Override
  public String toString() {
    return String.join("; ", getPaths());
  }
}
