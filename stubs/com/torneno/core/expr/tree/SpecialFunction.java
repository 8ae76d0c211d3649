// Stand-in for the platform's special form node: a call whose function gets the argument trees unevaluated.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;

public abstract class SpecialFunction extends Tree {
  protected final TokenText source;
  protected final Id id;
  protected final Args args;

  protected SpecialFunction(TokenText source, Id id, Args args) {
    this.source = source;
    this.id = id;
    this.args = args;
  }

  @Override
  public Id getId() {
    return id;
  }

  @Override
  public Tree[] getBody() {
    return args.getTrees();
  }

  @Override
  public TokenText getSource() {
    return source;
  }
}
