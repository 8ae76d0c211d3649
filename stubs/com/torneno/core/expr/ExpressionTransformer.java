// Stand-in for the platform's expression transformer: rewrites the type references in expression text
// between the by-namespace form 'type!{ns}Name' (a list: 'type!{ns}Name?list') and the stored by-id form
// 'type!#id'. Text inside "..." literals is left alone.
package com.torneno.core.expr;

import com.torneno.core.expr.portable.Type;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

public final class ExpressionTransformer {

  private ExpressionTransformer() {
  }

  /** Fails (IllegalArgumentException) on a type reference that names no known type. */
  public static class StrictExpressionTransformer {

    private static final Pattern TOKENS = Pattern.compile(
        "(\"(?:[^\"]|\"\")*\")|'type!\\{([^}']*)\\}([^'?]+)(\\?list)?'|'type!#(\\d+)'");

    public String toStoredForm(String expression, AppianScriptContext context, TypeTransformation transformation) {
      return transform(expression, transformation);
    }

    public String toRetrievedForm(String expression, TypeTransformation transformation) {
      return transform(expression, transformation);
    }

    private String transform(String expression, TypeTransformation transformation) {
      boolean toIds = transformation == TypeTransformation.TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION;
      Matcher m = TOKENS.matcher(expression);
      StringBuilder out = new StringBuilder();
      while (m.find()) {
        String replacement = m.group();
        if (m.group(1) == null) {
          if (toIds && m.group(2) != null) {
            Type type = Type.getType(new QName(m.group(2), m.group(3)));
            if (type == null) {
              throw new IllegalArgumentException("Unknown type {" + m.group(2) + "}" + m.group(3));
            }
            Long id = m.group(4) == null ? type.getTypeId() : type.listOf().getTypeId();
            replacement = "'type!#" + id + "'";
          } else if (!toIds && m.group(5) != null) {
            Type type = Type.getType(Long.parseLong(m.group(5)));
            if (type == null) {
              throw new IllegalArgumentException("Unknown type id " + m.group(5));
            }
            replacement = type.isListType()
                ? "'type!" + type.typeOf().getQNameAsString() + "?list'"
                : "'type!" + type.getQNameAsString() + "'";
          }
        }
        m.appendReplacement(out, Matcher.quoteReplacement(replacement));
      }
      m.appendTail(out);
      return out.toString();
    }
  }
}
