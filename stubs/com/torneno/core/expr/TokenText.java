// Stand-in for the platform's source text of a parsed expression part.
package com.torneno.core.expr;

public final class TokenText {
  private final String text;

  public TokenText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
