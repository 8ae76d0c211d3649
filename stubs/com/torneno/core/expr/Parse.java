// Stand-in for the platform's parse result of an expression text, and the parser and tree nodes behind it.
// Syntax: numbers (12, -3, 1.5), "text" ("" inside doubles a quote), null, true, false, {list, items},
// names local!x / ri!x (also quoted: 'ri!x'), types 'type!{namespace}Name' ('...?list' for a list type) or,
// as stored, 'type!#id',
// calls domain!name(arg, keyword: arg, ...) and fn!with(local!x: value, ..., body).
package com.torneno.core.expr;

import com.torneno.core.expr.Lex.Lexeme;
import com.torneno.core.expr.Lex.Token;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.With;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public final class Parse {
  private final Tree parseTree;

  private Parse(Tree parseTree) {
    this.parseTree = parseTree;
  }

  /** The tree of the whole expression; for a call, getBody() gives its arguments. */
  public Tree getParseTree() {
    return parseTree;
  }

  static Parse parse(String source) throws ScriptException {
    Parser parser = new Parser(source, Lex.tokenize(source));
    Tree tree = parser.expression();
    parser.expect(Token.END);
    return new Parse(tree);
  }

  private static final class Parser {
    private final String source;
    private final List<Lexeme> tokens;
    private int pos;

    Parser(String source, List<Lexeme> tokens) {
      this.source = source;
      this.tokens = tokens;
    }

    private Lexeme peek(int ahead) {
      return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
    }

    private Lexeme expect(Token token) throws ScriptException {
      Lexeme next = peek(0);
      if (next.token != token) {
        throw new ScriptException("Expected " + describe(token) + " but found " + describe(next) + " at position "
            + next.start + " of: " + source);
      }
      pos++;
      return next;
    }

    private String describe(Token token) {
      return token == Token.END ? "end of expression" : token.getText().isEmpty() ? token.name() : "'" + token.getText() + "'";
    }

    private String describe(Lexeme lexeme) {
      return lexeme.token == Token.END ? "end of expression" : "'" + source.substring(lexeme.start, lexeme.end) + "'";
    }

    Tree expression() throws ScriptException {
      Lexeme first = peek(0);
      Tree tree;
      switch (first.token) {
        case NUMBER:
          pos++;
          tree = new Literal(number(first.value));
          break;
        // In this stub a minus is read only directly before a number literal, so -local!x or 1 - 2
        // fails to parse with a ScriptException; the platform's expression language, by contrast,
        // also accepts minus as an operator on any expression.
        case MINUS:
          pos++;
          tree = new Literal(number("-" + expect(Token.NUMBER).value));
          break;
        case TEXT:
          pos++;
          tree = new Literal(Type.STRING.valueOf(first.value));
          break;
        case OPEN_BRACE:
          pos++;
          tree = new ListNode(arguments(Token.CLOSE_BRACE));
          break;
        case QUOTED_NAME:
          pos++;
          tree = name(first.value);
          break;
        case NAME:
          pos++;
          if (peek(0).token == Token.OPEN_PAREN) {
            pos++;
            tree = new Call(callId(first.value), arguments(Token.CLOSE_PAREN));
          } else if ("null".equalsIgnoreCase(first.value)) {
            tree = new Literal(Type.VARIANT.nullValue());
          } else if ("true".equalsIgnoreCase(first.value) || "false".equalsIgnoreCase(first.value)) {
            tree = new Literal(Type.BOOLEAN.valueOf("true".equalsIgnoreCase(first.value)));
          } else {
            tree = name(first.value);
          }
          break;
        default:
          throw new ScriptException("Unexpected " + describe(first) + " at position " + first.start + " of: " + source);
      }
      tree.annotate(null, new TokenText(source.substring(first.start, peek(-1).end)));
      return tree;
    }

    /** Arguments up to the closing token; each is "expression" or "keyword: expression". */
    private Tree[] arguments(Token close) throws ScriptException {
      List<Tree> args = new ArrayList<>();
      if (peek(0).token == close) {
        pos++;
        return new Tree[0];
      }
      while (true) {
        String keyword = null;
        Lexeme first = peek(0);
        if ((first.token == Token.NAME || first.token == Token.QUOTED_NAME) && peek(1).token == Token.ASSIGN) {
          keyword = first.value;
          pos += 2;
        }
        Tree arg = expression();
        arg.annotate(keyword, new TokenText(source.substring(first.start, peek(-1).end)));
        args.add(arg);
        Lexeme next = peek(0);
        if (next.token == close) {
          pos++;
          return args.toArray(new Tree[0]);
        }
        expect(Token.COMMA);
      }
    }

    private Id callId(String text) {
      int bang = text.indexOf('!');
      return bang < 0 ? new Id(Domain.FN, text) : new Id(text.substring(0, bang), text.substring(bang + 1));
    }

    private Tree name(String text) throws ScriptException {
      int bang = text.indexOf('!');
      if (bang < 0) {
        throw new ScriptException("Unknown name '" + text + "' (write local!" + text + " or ri!" + text + ")");
      }
      String domain = text.substring(0, bang);
      String name = text.substring(bang + 1);
      if (Domain.TYPE.equalsIgnoreCase(domain)) {
        try {
          Type type = name.startsWith("#") ? Type.getType(Long.parseLong(name.substring(1))) : Type.getType(QName.valueOf(name));
          return new Literal(Type.TYPE.valueOf(type));
        } catch (IllegalArgumentException e) {
          throw new ScriptException("Unknown type '" + name + "'", e);
        }
      }
      return new Name(domain, name);
    }

    private Value number(String text) throws ScriptException {
      try {
        if (text.contains(".") || text.contains("e") || text.contains("E")) {
          return Type.DOUBLE.valueOf(Double.parseDouble(text));
        }
        long l = Long.parseLong(text);
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
          return Type.INTEGER.valueOf((int) l);
        }
        return Type.DOUBLE.valueOf((double) l);
      } catch (NumberFormatException e) {
        throw new ScriptException("Not a number: " + text, e);
      }
    }
  }

  /** A constant. */
  static final class Literal extends Tree {
    private final Value value;

    Literal(Value value) {
      this.value = value;
    }

    @Override
    protected Value evaluate(EvalPath evalPath, AppianScriptContext context) {
      return value;
    }
  }

  /** local!x (from the let bindings in scope) or ri!x (from the context's bindings). */
  static final class Name extends Tree {
    private final String domain;
    private final String name;

    Name(String domain, String name) {
      this.domain = domain;
      this.name = name;
    }

    @Override
    protected Value evaluate(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
      Value value = null;
      if (Domain.LOCAL.equalsIgnoreCase(domain)) {
        value = evalPath.getLocal(name);
      } else if (context.getBindings() != null) {
        value = context.getBindings().get(new Id(domain, name));
      }
      if (value == null) {
        throw new ScriptException("No value is bound to " + domain + "!" + name);
      }
      return value;
    }
  }

  /** {a, b, ...}: a list of the items' common type, else a list of Variant. */
  static final class ListNode extends Tree {
    private final Tree[] items;

    ListNode(Tree[] items) {
      this.items = items;
    }

    @Override
    public Tree[] getBody() {
      return items.clone();
    }

    @Override
    protected Value evaluate(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
      Value[] values = new Value[items.length];
      for (int i = 0; i < items.length; i++) {
        values[i] = items[i].eval(evalPath, context);
      }
      return Expressions.listOf(values);
    }
  }

  /** domain!name(args): a let block, a dictionary, a special form or a function from the registry. */
  static final class Call extends Tree {
    private final Id id;
    private final Tree[] args;

    Call(Id id, Tree[] args) {
      this.id = id;
      this.args = args;
    }

    @Override
    public Id getId() {
      return id;
    }

    @Override
    public Tree[] getBody() {
      return args.clone();
    }

    @Override
    protected Value evaluate(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
      if (With.FN_ID.equals(id)) {
        return With.eval(evalPath, context, args);
      }
      if (Expressions.DICTIONARY_ID.equals(id) || Expressions.MAP_ID.equals(id)) {
        return Expressions.dictionary(Expressions.MAP_ID.equals(id), evalPath, context, args);
      }
      SpecialFactory special = Expressions.getSpecialFactory(id);
      if (special != null) {
        return special.newInstance(getSource(), id, Args.of(args)).eval(evalPath, context);
      }
      Function function = Expressions.getFunction(id);
      if (function == null) {
        throw new ScriptException("Unknown function: " + id);
      }
      Tree[] ordered = Expressions.arrangeArguments(function.getKeywords(), function.requiresKeywords(), args, id);
      Value[] values = new Value[ordered.length];
      for (int i = 0; i < ordered.length; i++) {
        values[i] = ordered[i].eval(evalPath, context);
      }
      return function.eval(evalPath, values, context);
    }
  }

  static Tree nullArgument() {
    return new Literal(Type.VARIANT.nullValue());
  }
}
