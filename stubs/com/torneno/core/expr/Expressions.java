// Stand-in for the platform's expression engine entry point: evaluates expression text, and holds the
// function registry (every FunctionSupplier / SpecialFunctionSupplier bean of the running context).
package com.torneno.core.expr;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.SpecialFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Expressions {
  static final Id DICTIONARY_ID = new Id(Domain.FN, "dictionary");
  static final Id MAP_ID = new Id(Domain.FN, "map");

  private static volatile Map<Id, Function> functions = new HashMap<>();
  private static volatile Map<Id, SpecialFactory> specialFactories = new HashMap<>();

  private Expressions() {
  }

  /** Evaluates expression text; a failure of the expression raises ExpressionRuntimeException with the cause. */
  public static Value eval(AppianScriptContext context, EvalPath evalPath, String expression) {
    try {
      return ParseFactory.create(expression).getParseTree().eval(evalPath, context);
    } catch (ScriptException e) {
      throw new ExpressionRuntimeException(e);
    }
  }

  /** Makes the functions of these suppliers the ones expressions can call (replacing any earlier set). */
  public static void register(Collection<FunctionSupplier> functionSuppliers,
      Collection<SpecialFunctionSupplier> specialSuppliers) {
    Map<Id, Function> f = new HashMap<>();
    for (FunctionSupplier supplier : functionSuppliers) {
      f.putAll(supplier.get());
    }
    Map<Id, SpecialFactory> s = new HashMap<>();
    for (SpecialFunctionSupplier supplier : specialSuppliers) {
      s.putAll(supplier.get());
    }
    functions = f;
    specialFactories = s;
  }

  /** The registered function of this id (names match ignoring case), or null. */
  public static Function getFunction(Id id) {
    return find(functions, id);
  }

  public static SpecialFactory getSpecialFactory(Id id) {
    return find(specialFactories, id);
  }

  private static <T> T find(Map<Id, T> map, Id id) {
    T exact = map.get(id);
    if (exact != null) {
      return exact;
    }
    for (Map.Entry<Id, T> entry : map.entrySet()) {
      if (entry.getKey().getDomain().equalsIgnoreCase(id.getDomain())
          && entry.getKey().getName().equalsIgnoreCase(id.getName())) {
        return entry.getValue();
      }
    }
    return null;
  }

  /**
   * Puts call arguments in parameter order. Positional arguments keep their place; keyword arguments go to
   * the place of their keyword; places left empty get a null value, so a keyword call always gives one
   * argument per keyword.
   */
  public static Tree[] arrangeArguments(String[] keywords, boolean requiresKeywords, Tree[] body, Id id)
      throws ScriptException {
    boolean anyKeyword = false;
    for (Tree arg : body) {
      if (arg.getKeyword() != null) {
        anyKeyword = true;
      } else if (requiresKeywords) {
        throw new ScriptException("The function " + id + " takes keyword arguments only ("
            + String.join(", ", keywords) + ")");
      }
    }
    if (!anyKeyword) {
      return body;
    }
    Tree[] ordered = new Tree[Math.max(keywords.length, body.length)];
    int last = -1;
    for (int i = 0; i < body.length; i++) {
      int index = i;
      if (body[i].getKeyword() != null) {
        index = indexOf(keywords, body[i].getKeyword());
        if (index < 0) {
          throw new ScriptException("The function " + id + " has no parameter named " + body[i].getKeyword());
        }
      }
      if (ordered[index] != null) {
        throw new ScriptException("The parameter " + (index < keywords.length ? keywords[index] : index + 1)
            + " of " + id + " is given twice");
      }
      ordered[index] = body[i];
      last = Math.max(last, index);
    }
    int length = Math.max(keywords.length, last + 1);
    Tree[] result = new Tree[length];
    for (int i = 0; i < length; i++) {
      result[i] = ordered[i] != null ? ordered[i] : Parse.nullArgument();
    }
    return result;
  }

  private static int indexOf(String[] keywords, String keyword) {
    for (int i = 0; i < keywords.length; i++) {
      if (keywords[i].equalsIgnoreCase(keyword)) {
        return i;
      }
    }
    return -1;
  }

  /** The value inside any Variant wrapping. */
  public static Value unwrap(Value value) {
    Value current = value;
    while (current instanceof Variant
        || (current != null && Type.VARIANT.equals(current.getType()) && current.getValue() instanceof Value)) {
      current = current instanceof Variant ? ((Variant) current).getInner() : (Value) current.getValue();
    }
    return current;
  }

  /** A list of the items' common single type, or a list of Variant when they differ (or there are none). */
  @SuppressWarnings({"rawtypes", "unchecked"})
  static Value listOf(Value[] items) {
    Value[] plain = new Value[items.length];
    Type common = null;
    boolean same = items.length > 0;
    for (int i = 0; i < items.length; i++) {
      plain[i] = unwrap(items[i]);
      Type type = plain[i].getType();
      if (type.isListType() || Type.VARIANT.equals(type) || (common != null && !common.equals(type))) {
        same = false;
      }
      common = type;
    }
    if (!same) {
      return new Value(Type.LIST_OF_VARIANT, plain);
    }
    Object[] array = common.newArray(plain.length);
    for (int i = 0; i < plain.length; i++) {
      array[i] = plain[i].getValue();
    }
    return new Value(common.listOf(), array);
  }

  /** fn!dictionary(key: value, ...) / fn!map(key: value, ...). */
  @SuppressWarnings({"rawtypes", "unchecked"})
  static Value dictionary(boolean map, EvalPath evalPath, AppianScriptContext context, Tree[] args)
      throws ScriptException {
    String[] keys = new String[args.length];
    Value[] values = new Value[args.length];
    for (int i = 0; i < args.length; i++) {
      if (args[i].getKeyword() == null) {
        throw new ScriptException("Each entry of a dictionary is written key: value");
      }
      keys[i] = args[i].getKeyword();
      values[i] = args[i].eval(evalPath, context);
    }
    return map ? new Value(Type.MAP, new ImmutableDictionary(keys, values))
        : new Value(Type.DICTIONARY, new Dictionary(keys, values));
  }
}
