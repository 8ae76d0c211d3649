package com.torneno.decisiondesigner;

import static org.junit.Assert.fail;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.FieldAddressable;
import com.torneno.core.expr.portable.Value;

/** Builds decision definitions as sys!dd_* expressions, evaluates them and reads the results. */
final class DecisionExpr {
  static final String NS = com.torneno.core.expr.portable.Type.SYSTEM_NAMESPACE;

  private DecisionExpr() {
  }

  static String type(String name) {
    return "'type!{" + NS + "}" + name + "'";
  }

  static String q(String text) {
    return "\"" + text.replace("\"", "\"\"") + "\"";
  }

  static String date(int y, int m, int d) {
    return "fn!date(" + y + ", " + m + ", " + d + ")";
  }

  static String cast(String typeName, String value) {
    return "fn!cast(" + type(typeName) + ", " + value + ")";
  }

  static String list(String... items) {
    return "{" + String.join(", ", items) + "}";
  }

  /** An input; with a restriction (sys!dd_dirl) it is a LOOKUP input. */
  static String in(int id, String name, String type, String... restriction) {
    return "sys!dd_di(id: " + id + ", name: " + q(name) + ", type: " + type(type) + ", restrictionType: sys!dd_dirt("
        + (restriction.length == 0 ? "\"NONE\")" : "\"LOOKUP\"), restriction: " + restriction[0]) + ")";
  }

  static String out(int id, String name, String type, boolean list, String... restriction) {
    return "sys!dd_do(id: " + id + ", name: " + q(name) + ", type: " + type(type) + ", returnListType: " + list
        + ", restrictionType: sys!dd_dort("
        + (restriction.length == 0 ? "\"NONE\")" : "\"LOOKUP\"), restriction: " + restriction[0]) + ")";
  }

  static String op(String operator, Object... values) {
    return "sys!dd_dop(operator: sys!dd_dopt(" + q(operator) + ")" + (values.length > 0 ? ", value1: " + values[0] : "")
        + (values.length > 1 ? ", value2: " + values[1] : "") + ")";
  }

  static String[] ops(String... ops) {
    return ops;
  }

  /** A rule: ops[k] for input k+1 and outputs[k] for output k+1; its cell ids are id*10+k. */
  static String rule(int id, String[] ops, String... outputs) {
    String[] ins = new String[ops.length];
    for (int k = 0; k < ops.length; k++) {
      ins[k] = "sys!dd_dri(id: " + (id * 10 + k) + ", decisionInputId: " + (k + 1) + ", operator: " + ops[k] + ")";
    }
    String[] outs = new String[outputs.length];
    for (int k = 0; k < outputs.length; k++) {
      outs[k] = "sys!dd_dro(id: " + (id * 10 + k) + ", decisionOutputId: " + (k + 1) + ", value: " + outputs[k] + ")";
    }
    return "sys!dd_dr(id: " + id + ", inputs: " + list(ins) + ", outputs: " + list(outs) + ")";
  }

  static String dd(String hitPolicy, String inputs, String outputs, String... rules) {
    return "sys!dd_dd(hitPolicy: sys!dd_dhp(" + q(hitPolicy) + "), inputs: " + inputs + ", outputs: " + outputs
        + ", rules: " + list(rules) + ")";
  }

  /** One input "x" of the type (restriction optional), one text output, one rule per operator. */
  static String table(String type, String restriction, String... ops) {
    String[] rules = new String[ops.length];
    for (int i = 0; i < ops.length; i++) {
      rules[i] = rule(i + 1, ops(ops[i]));
    }
    String input = restriction == null ? in(1, "x", type) : in(1, "x", type, restriction);
    return dd("UNIQUE", list(input), list(out(1, "o", "Text", false)), rules);
  }

  @SuppressWarnings("rawtypes")
  static Value eval(String expression) {
    return HostContext.eval(expression);
  }

  /** The portable value found by field names / dictionary keys (String) and list positions (Integer). */
  static Object at(Object node, Object... path) {
    for (Object step : path) {
      node = node instanceof Value ? ((Value<?>) node).dereference().getValue() : node;
      node = step instanceof Integer ? ((Object[]) node)[(Integer) step] : ((FieldAddressable) node).getAtKey((String) step);
    }
    return node instanceof Value ? ((Value<?>) node).dereference().getValue() : node;
  }

  /** The text of the result ("a; b" for lists), or of the entry under the keys of nested dictionaries. */
  @SuppressWarnings("rawtypes")
  static String text(String expression, String... keys) {
    Value value = eval(expression);
    for (String key : keys) {
      value = ((Dictionary) value.dereference().getValue()).get(key);
    }
    return String.valueOf(value);
  }

  /** The messages along the cause chain of the failure the expression must raise. */
  static String error(String expression) {
    try {
      eval(expression);
    } catch (RuntimeException e) {
      StringBuilder messages = new StringBuilder();
      for (Throwable t = e; t != null; t = t.getCause()) {
        messages.append(t.getMessage()).append(" | ");
      }
      return messages.toString();
    }
    fail("no error from " + expression);
    return null;
  }
}
