// Stand-in for the platform's expression identifier: a domain plus a name, e.g. sys!decisionHitPolicy.
package com.torneno.core.expr;

import java.util.Objects;

public final class Id {
  private final String domain;
  private final String name;

  public Id(String domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  public String getDomain() {
    return domain;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Id)) {
      return false;
    }
    Id other = (Id) o;
    return Objects.equals(domain, other.domain) && Objects.equals(name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, name);
  }

  @Override
  public String toString() {
    return domain + "!" + name;
  }
}
