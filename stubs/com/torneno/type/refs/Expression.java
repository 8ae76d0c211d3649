// Stand-in for the platform's expression-text value: wraps the text of an expression.
package com.torneno.type.refs;

public class Expression {
  private final String value;

  public Expression(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
