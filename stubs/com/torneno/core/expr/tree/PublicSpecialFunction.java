// Stand-in for the platform's base of special forms callable from expressions: places keyword arguments
// in getKeywords() order and hands the unevaluated trees to eval0.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public abstract class PublicSpecialFunction extends SpecialFunction {
  /** Where the form was written (lexical scope); the stand-in evaluates in the caller's path. */
  protected final EvalPath lexicalEvalPath;
  protected final AppianScriptContext lexicalContext;

  protected PublicSpecialFunction(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source,
      Id id, Args args) {
    super(source, id, args);
    this.lexicalEvalPath = lexicalEvalPath;
    this.lexicalContext = lexicalContext;
  }

  protected PublicSpecialFunction(PublicSpecialFunction copy, Type castType) {
    super(copy.source, copy.id, copy.args);
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    copyAnnotations(copy);
    this.castType = castType;
  }

  protected PublicSpecialFunction(PublicSpecialFunction copy, Tree[] body) {
    super(copy.source, copy.id, Args.of(body));
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    copyAnnotations(copy);
  }

  public String[] getKeywords() {
    return new String[0];
  }

  public abstract PublicSpecialFunction withChildren(Tree[] body);

  protected abstract PublicSpecialFunction defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext);

  public abstract Value eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException;

  public abstract Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body);

  @Override
  protected Value evaluate(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    Tree[] ordered = Expressions.arrangeArguments(getKeywords(), false, getBody(), id);
    return eval0(evalPath, context, ordered);
  }
}
