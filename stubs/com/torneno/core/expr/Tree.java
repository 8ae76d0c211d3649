// Stand-in for the platform's parse tree node: an expression part that can be evaluated, with the
// keyword / let binding it was written with and an optional cast applied to its result.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Objects;

public abstract class Tree implements Cloneable {
  protected Type castType;
  private String keyword;
  private Id letBinding;
  private TokenText sourceText;

  /** The id of the function this node calls; null for nodes that are not calls. */
  public Id getId() {
    return null;
  }

  /** The argument nodes of a call (or the items of a list); empty for other nodes. */
  public Tree[] getBody() {
    return new Tree[0];
  }

  /** For an argument written as local!x: value, the id of local!x (its name is "local!x"); null otherwise. */
  public Id getLetBinding() {
    return letBinding;
  }

  /** The text written before this argument: "name:" for a keyword argument, "" for a positional one. */
  public String getPrependSource() {
    return keyword == null ? "" : keyword + Lex.Token.ASSIGN.getText();
  }

  /** The keyword this argument was written with, or null. */
  public String getKeyword() {
    return keyword;
  }

  public TokenText getSource() {
    return sourceText;
  }

  public final Value eval(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    Value value = evaluate(evalPath, context);
    if (castType == null) {
      return value;
    }
    try {
      return castType.cast(value, context.getSession());
    } catch (RuntimeException e) {
      throw new ScriptException(e.getMessage() + (sourceText == null ? "" : " in [" + sourceText + "]"), e);
    }
  }

  protected abstract Value evaluate(EvalPath evalPath, AppianScriptContext context) throws ScriptException;

  /** This node with its result cast to castType. */
  public Tree withCastType(Type castType) {
    if (sameCastType(castType)) {
      return this;
    }
    try {
      Tree copy = (Tree) clone();
      copy.castType = castType;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  protected boolean sameCastType(Type castType) {
    return Objects.equals(this.castType, castType);
  }

  /** Copies what the parser recorded about the other node (keyword, let binding, source, cast). */
  protected void copyAnnotations(Tree other) {
    this.castType = other.castType;
    this.keyword = other.keyword;
    this.letBinding = other.letBinding;
    this.sourceText = other.sourceText;
  }

  void annotate(String keyword, TokenText sourceText) {
    this.keyword = keyword;
    this.sourceText = sourceText;
    int bang = keyword == null ? -1 : keyword.indexOf('!');
    this.letBinding = bang > 0 ? new Id(keyword.substring(0, bang), keyword) : null;
  }

  @Override
  public String toString() {
    return sourceText == null ? getClass().getSimpleName() : sourceText.getText();
  }
}
