// Stand-in for the platform's value-to-expression writer: writes a value as expression text that the
// stand-in parser reads back to an equal value of the same type.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Expressions;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ConvertToAppianExpression {
  private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

  private final Map<Type, String> typeToWrapperRule;
  private final Map<Type, ExpressionWriter> customWriters;
  private final AppianScriptContext context;

  private ConvertToAppianExpression(Map<Type, String> typeToWrapperRule, Map<Type, ExpressionWriter> customWriters,
      AppianScriptContext context) {
    this.typeToWrapperRule = typeToWrapperRule;
    this.customWriters = customWriters;
    this.context = context;
  }

  /**
   * Writes the value as expression text. A record or enum value whose type has a wrapper rule is written as a
   * call of that rule (records with one keyword argument per field); a value whose type has a custom writer is
   * written by it. The mask and the fifth argument select platform writing options the stand-in does not have
   * (the module passes a fixed mask and null).
   */
  public static String ofWithTypeToWrapperRuleMapping(Value value, int mask, Map<Type, String> typeToWrapperRule,
      Map<Type, ExpressionWriter> customWriters, Object options, AppianScriptContext context) {
    return new ConvertToAppianExpression(typeToWrapperRule, customWriters, context).write(value);
  }

  private String write(Value value) {
    Value v = Expressions.unwrap(value);
    if (v == null) {
      return "null";
    }
    Type type = v.getType();
    Object raw = v.getValue();
    if (raw == null) {
      return Type.VARIANT.equals(type) ? "null" : cast(type, "null");
    }
    ExpressionWriter custom = customWriters == null ? null : customWriters.get(type.typeOf());
    if (custom != null) {
      return custom.write(v, context);
    }
    if (type.isListType()) {
      return writeList(type, (Object[]) raw);
    }
    String rule = typeToWrapperRule == null ? null : typeToWrapperRule.get(type);
    if (type.isRecordType()) {
      String fields = writeFields(type, ((Record) raw).getFieldValues());
      return rule != null ? rule + "(" + fields + ")" : cast(type, "fn!dictionary(" + fields + ")");
    }
    if (rule != null) {
      return rule + "(" + text(raw.toString()) + ")";
    }
    if (type.isEnumType()) {
      return cast(type, text(raw.toString()));
    }
    if (raw instanceof Dictionary) {
      return "fn!dictionary(" + writeEntries(((Dictionary) raw).getKeys(), ((Dictionary) raw).getValues()) + ")";
    }
    if (raw instanceof ImmutableDictionary) {
      ImmutableDictionary d = (ImmutableDictionary) raw;
      return "fn!map(" + writeEntries(d.getKeys(), d.getValues()) + ")";
    }
    return writeScalar(type, raw);
  }

  private String writeList(Type type, Object[] items) {
    if (items.length == 0) {
      return cast(type, "{}");
    }
    Type itemType = type.typeOf();
    StringBuilder text = new StringBuilder("{");
    for (int i = 0; i < items.length; i++) {
      text.append(i == 0 ? "" : ", ");
      Object item = items[i];
      text.append(Type.VARIANT.equals(itemType) ? write((Value) item) : write(new Value(itemType, item)));
    }
    text.append("}");
    // A list of Variant keeps its type even when all items happen to share one.
    return Type.VARIANT.equals(itemType) ? cast(type, text.toString()) : text.toString();
  }

  private String writeFields(Type type, Object[] fieldValues) {
    String[] names = type.getFieldNames();
    Type[] types = type.getFieldTypes();
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < names.length; i++) {
      Object raw = i < fieldValues.length ? fieldValues[i] : null;
      Value field = Type.VARIANT.equals(types[i]) ? (Value) raw : new Value(types[i], raw);
      text.append(i == 0 ? "" : ", ").append(key(names[i])).append(": ").append(write(field));
    }
    return text.toString();
  }

  private String writeEntries(String[] keys, Value[] values) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < keys.length; i++) {
      text.append(i == 0 ? "" : ", ").append(key(keys[i])).append(": ").append(write(values[i]));
    }
    return text.toString();
  }

  private String writeScalar(Type type, Object raw) {
    if (Type.INTEGER.equals(type)) {
      return raw.toString();
    }
    if (Type.DOUBLE.equals(type)) {
      return decimal((Double) raw);
    }
    if (Type.BOOLEAN.equals(type)) {
      return ((Boolean) raw) ? "true" : "false";
    }
    if (Type.STRING.equals(type)) {
      return text((String) raw);
    }
    if (Type.DATE.equals(type)) {
      LocalDate d = LocalDate.ofEpochDay(((Number) raw).longValue());
      return "fn!date(" + d.getYear() + ", " + d.getMonthValue() + ", " + d.getDayOfMonth() + ")";
    }
    if (Type.DATETIME.equals(type)) {
      LocalDateTime t = ((Timestamp) raw).toLocalDateTime();
      return "fn!datetime(" + t.getYear() + ", " + t.getMonthValue() + ", " + t.getDayOfMonth() + ", " + t.getHour()
          + ", " + t.getMinute() + ", " + t.getSecond() + (t.getNano() == 0 ? "" : ", " + t.getNano() / 1000000) + ")";
    }
    if (Type.TYPE.equals(type)) {
      return typeName((Type) raw);
    }
    // Other single types (object ids, user names without a custom writer, content ids): a cast of the raw value.
    String literal = raw instanceof Number ? raw.toString() : text(raw.toString());
    return cast(type, literal);
  }

  private static String decimal(double d) {
    if (Double.isNaN(d) || Double.isInfinite(d)) {
      return cast(Type.DOUBLE, text(Double.toString(d)));
    }
    String plain = BigDecimal.valueOf(d).toPlainString();
    return plain.contains(".") ? plain : plain + ".0";
  }

  private static String cast(Type type, String valueText) {
    return "fn!cast(" + typeName(type) + ", " + valueText + ")";
  }

  private static String typeName(Type type) {
    return "'type!" + type.getQNameAsString().replace("'", "''") + "'";
  }

  private static String text(String s) {
    return "\"" + s.replace("\"", "\"\"") + "\"";
  }

  private static String key(String name) {
    return PLAIN_NAME.matcher(name).matches() ? name : "'" + name.replace("'", "''") + "'";
  }
}
