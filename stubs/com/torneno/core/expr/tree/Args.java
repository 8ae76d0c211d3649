// Stand-in for the platform's argument list of a special form: the unevaluated argument nodes.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Tree;

public final class Args {
  private final Tree[] trees;

  private Args(Tree[] trees) {
    this.trees = trees.clone();
  }

  /** No arguments (the function name is kept only for messages). */
  public static Args newInstance(String functionName) {
    return new Args(new Tree[0]);
  }

  public static Args of(Tree[] trees) {
    return new Args(trees);
  }

  public Tree[] getTrees() {
    return trees.clone();
  }
}
