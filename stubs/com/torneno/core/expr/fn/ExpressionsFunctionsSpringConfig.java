// Stand-in for the platform's configuration of built-in expression functions. It defines the host
// functions (fn!cast, fn!date, fn!datetime, fn!true, fn!false, fn!typeid, fn!override_exception_appian_internal and
// the sys!dd_* system rules that stored decisions are written with) and, when the context is refreshed,
// hands every FunctionSupplier and SpecialFunctionSupplier bean to the engine (Expressions.register).
// fn!with, fn!dictionary and fn!map are handled by the engine itself.
package com.torneno.core.expr.fn;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expressions;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionDefinitionConstants;
import com.torneno.core.expr.portable.cdt.DecisionExecutionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionLookupConstants;
import com.torneno.core.expr.portable.cdt.DecisionOperatorConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionLookupConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleOutputConstants;
import com.torneno.decisiondesigner.functions.DecisionHitPolicyFunction;
import com.torneno.decisiondesigner.functions.DecisionInputRestrictionTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOperatorTypeFunction;
import com.torneno.decisiondesigner.functions.DecisionOutputRestrictionTypeFunction;
import com.torneno.decisiondesigner.functions.ExecuteAsRuleFunction;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;

@Configuration
public class ExpressionsFunctionsSpringConfig implements ApplicationListener<ContextRefreshedEvent> {

  @Override
  public void onApplicationEvent(ContextRefreshedEvent event) {
    ApplicationContext context = event.getApplicationContext();
    Expressions.register(context.getBeansOfType(FunctionSupplier.class).values(),
        context.getBeansOfType(SpecialFunctionSupplier.class).values());
  }

  @Bean
  public FunctionSupplier hostExpressionFunctions() {
    Map<Id, Function> f = new LinkedHashMap<>();
    f.put(new Id(Domain.FN, "cast"), new CastFunction());
    f.put(new Id(Domain.FN, "date"), new DateFunction(false));
    f.put(new Id(Domain.FN, "datetime"), new DateFunction(true));
    f.put(new Id(Domain.FN, "true"), new ConstantFunction(true));
    f.put(new Id(Domain.FN, "false"), new ConstantFunction(false));
    f.put(new Id(Domain.FN, "typeid"), new TypeIdFunction());
    f.put(new Id(Domain.FN, "override_exception_appian_internal"), new OverrideExceptionFunction());
    // sys!dd_*: the system rules a stored decision is written with (DecisionExpressionConverter).
    f.put(new Id(Domain.SYS, "dd_dd"), new RecordConstructor(DecisionDefinitionConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_di"), new RecordConstructor(DecisionInputConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_do"), new RecordConstructor(DecisionOutputConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dop"), new RecordConstructor(DecisionOperatorConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dr"), new RecordConstructor(DecisionRuleConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dri"), new RecordConstructor(DecisionRuleInputConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dro"), new RecordConstructor(DecisionRuleOutputConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dirl"), new RecordConstructor(DecisionInputRestrictionLookupConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dorl"), new RecordConstructor(DecisionOutputRestrictionLookupConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dei"), new RecordConstructor(DecisionExecutionInputConstants.QNAME));
    f.put(new Id(Domain.SYS, "dd_dhp"), new Delegate(DecisionHitPolicyFunction.FN_ID));
    f.put(new Id(Domain.SYS, "dd_dopt"), new Delegate(DecisionOperatorTypeFunction.FN_ID));
    f.put(new Id(Domain.SYS, "dd_dirt"), new Delegate(DecisionInputRestrictionTypeFunction.FN_ID));
    f.put(new Id(Domain.SYS, "dd_dort"), new Delegate(DecisionOutputRestrictionTypeFunction.FN_ID));
    f.put(new Id(Domain.SYS, "dd_exr"), new Delegate(ExecuteAsRuleFunction.FN_ID, "decisionDefinition", "executionInputs"));
    return new FunctionSupplier(f);
  }

  /** Builds a record of a type from field values given by field name; absent fields stay null. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  static Value record(Type type, String[] names, Value[] values, AppianScriptContext context) {
    String[] fieldNames = type.getFieldNames();
    Type[] fieldTypes = type.getFieldTypes();
    Object[] fields = new Object[fieldNames.length];
    for (int n = 0; n < names.length; n++) {
      int i = type.getFieldIndex(names[n]);
      if (i < 0) {
        throw new IllegalArgumentException(type.getTypeName() + " has no field named " + names[n]);
      }
      Value arg = Expressions.unwrap(values[n]);
      if (Type.VARIANT.equals(fieldTypes[i])) {
        fields[i] = arg == null || (Type.VARIANT.equals(arg.getType()) && arg.getValue() == null) ? null : arg;
      } else {
        fields[i] = fieldTypes[i].cast(arg, context.getSession()).getValue();
      }
    }
    return new Value(type, new Record(type, fields));
  }

  /** sys!dd_*(field: value, ...): a decision record of one type (arguments in field order when positional). */
  static final class RecordConstructor extends PublicFunction {
    private final QName qname;

    RecordConstructor(QName qname) {
      this.qname = qname;
      setKeywords(Type.getType(qname).getFieldNames());
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      Type type = Type.getType(qname);
      String[] names = type.getFieldNames();
      check(args, 0, names.length);
      String[] given = new String[args.length];
      System.arraycopy(names, 0, given, 0, args.length);
      return record(type, given, args, context);
    }
  }

  /** Calls another registered function with the same arguments (the enum rules and dd_exr). */
  static final class Delegate extends PublicFunction {
    private final Id target;

    Delegate(Id target, String... keywords) {
      this.target = target;
      setKeywords(keywords);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) throws ScriptException {
      Function function = Expressions.getFunction(target);
      if (function == null) {
        throw new ScriptException("Unknown function: " + target);
      }
      return function.eval(evalPath, args, context);
    }
  }

  /** fn!cast(type, value): the value as the type; null gives a value of the type holding null. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  static final class CastFunction extends PublicFunction {
    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      check(args, 2, 2);
      Type type = (Type) Expressions.unwrap(args[0]).getValue();
      Value value = Expressions.unwrap(args[1]);
      if (value.getValue() == null) {
        return new Value(type, null);
      }
      if (type.isRecordType() && value.getValue() instanceof Dictionary) {
        Dictionary d = (Dictionary) value.getValue();
        return record(type, d.getKeys(), d.getValues(), context);
      }
      return type.cast(value, context.getSession());
    }
  }

  /** fn!date(year, month, day) and fn!datetime(year, month, day, hour, minute, second[, millisecond]). */
  static final class DateFunction extends PublicFunction {
    private final boolean withTime;

    DateFunction(boolean withTime) {
      this.withTime = withTime;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      nullCheck(args, withTime ? 6 : 3, withTime ? 7 : 3);
      LocalDate date = LocalDate.of(args[0].intValue(), args[1].intValue(), args[2].intValue());
      if (!withTime) {
        return Type.DATE.valueOf((int) date.toEpochDay());
      }
      LocalDateTime time = date.atTime(args[3].intValue(), args[4].intValue(), args[5].intValue(),
          args.length > 6 ? args[6].intValue() * 1000000 : 0);
      return Type.DATETIME.valueOf(Timestamp.valueOf(time));
    }
  }

  /** fn!true() / fn!false(). */
  static final class ConstantFunction extends PublicFunction {
    private final boolean value;

    ConstantFunction(boolean value) {
      this.value = value;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      check(args, 0, 0);
      return Type.BOOLEAN.valueOf(value);
    }
  }

  /** fn!typeid(type): the type's id, as the Long the designer passes type ids in (README). */
  static final class TypeIdFunction extends PublicFunction {
    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      nullCheck(args, 1, 1);
      return new Value(Type.INTEGER, ((Type) Expressions.unwrap(args[0]).getValue()).getTypeId());
    }
  }

  /** fn!override_exception_appian_internal(value): the value of its argument. */
  static final class OverrideExceptionFunction extends PublicFunction {
    @Override
    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context) {
      check(args, 1, 1);
      return args[0];
    }
  }
}
