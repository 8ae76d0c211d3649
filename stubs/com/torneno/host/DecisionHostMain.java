// Stand-in for the host platform's start: builds the module's Spring context and evaluates expressions.
// Usage: DecisionHostMain [ri!name=expression ...] [expression ...]
//   each ri!name=expression argument binds a rule input for the expressions after it;
//   with no expression argument, all of standard input is evaluated as one expression.
// Prints each result, or "Error: <message>" for an expression that fails (exit status 1 if any failed).
package com.torneno.host;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.DecisionSpringConfig;
import com.torneno.services.spring.ServiceContextProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class DecisionHostMain {
  private static final Pattern RULE_INPUT = Pattern.compile("(?s)\\s*ri!([A-Za-z_][A-Za-z0-9_]*)\\s*=(.*)");

  private DecisionHostMain() {
  }

  public static void main(String[] args) throws IOException {
    List<String> arguments = new ArrayList<>(List.of(args));
    boolean anyExpression = arguments.stream().anyMatch(a -> !RULE_INPUT.matcher(a).matches());
    if (!anyExpression) {
      arguments.add(new String(System.in.readAllBytes(), StandardCharsets.UTF_8));
    }
    int failures = 0;
    try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(DecisionSpringConfig.class)) {
      ServiceContextProvider serviceContexts = spring.getBean(ServiceContextProvider.class);
      Map<Id, Value> ruleInputs = new HashMap<>();
      for (String argument : arguments) {
        AppianScriptContext context = AppianScriptContextBuilder.init()
            .serviceContext(serviceContexts.get())
            .bindings(new AppianBindings(ruleInputs))
            .build();
        Matcher ruleInput = RULE_INPUT.matcher(argument);
        try {
          if (ruleInput.matches()) {
            ruleInputs.put(new Id(Domain.RI, ruleInput.group(1)), Expressions.eval(context, EvalPath.init(), ruleInput.group(2)));
          } else {
            System.out.println(render(Expressions.eval(context, EvalPath.init(), argument)));
          }
        } catch (RuntimeException e) {
          failures++;
          System.out.println("Error: " + message(e));
        }
      }
    }
    if (failures > 0) {
      System.exit(1);
    }
  }

  private static String message(Throwable e) {
    Throwable t = e;
    while (t.getMessage() == null && t.getCause() != null) {
      t = t.getCause();
    }
    return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
  }

  /** Text of a value: lists in {}, records as Type(field: value, ...), dictionaries as [key: value, ...]. */
  @SuppressWarnings("rawtypes")
  static String render(Value value) {
    Value v = Expressions.unwrap(value);
    if (v == null || v.getValue() == null) {
      return "null";
    }
    Object raw = v.getValue();
    Type type = v.getType();
    if (raw instanceof Object[] && type.isListType()) {
      StringBuilder text = new StringBuilder("{");
      Object[] items = (Object[]) raw;
      for (int i = 0; i < items.length; i++) {
        Object item = items[i];
        text.append(i == 0 ? "" : ", ").append(render(item instanceof Value ? (Value) item : new Value(type.typeOf(), item)));
      }
      return text.append("}").toString();
    }
    if (raw instanceof Record) {
      Record record = (Record) raw;
      String[] names = type.getFieldNames();
      Type[] types = type.getFieldTypes();
      StringBuilder text = new StringBuilder(type.getTypeName()).append("(");
      for (int i = 0; i < names.length; i++) {
        Object field = record.getFieldValues()[i];
        text.append(i == 0 ? "" : ", ").append(names[i]).append(": ")
            .append(render(field instanceof Value ? (Value) field : new Value(types[i], field)));
      }
      return text.append(")").toString();
    }
    if (raw instanceof Dictionary || raw instanceof ImmutableDictionary) {
      String[] keys = raw instanceof Dictionary ? ((Dictionary) raw).getKeys() : ((ImmutableDictionary) raw).getKeys();
      Value[] values = raw instanceof Dictionary ? ((Dictionary) raw).getValues() : ((ImmutableDictionary) raw).getValues();
      StringBuilder text = new StringBuilder("[");
      for (int i = 0; i < keys.length; i++) {
        text.append(i == 0 ? "" : ", ").append(keys[i]).append(": ").append(render(values[i]));
      }
      return text.append("]").toString();
    }
    if (raw instanceof String && type.equals(Type.STRING)) {
      return "\"" + raw + "\"";
    }
    return v.toString();
  }
}
