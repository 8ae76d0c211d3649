/*
 * Tells scripts how many values an operator needs: 0 for any and the two null checks, 1 for the
 * comparisons, equals, not, in and not in, and 2 for the two between operators. eval turns its
 * single argument into text, checks that the text names a DecisionOperatorType constant, and then
 * looks up the count. The static getNumberOfValuesForOperator performs that lookup and can also be
 * called directly from Java.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

/*
 * This function gets the number of ValueRanges required by an operator type.
 */
public class GetNumberOfValuesForOperatorFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_getNumberOfValuesForOperator");
  
  /**
   * The collection of operator ids (ie Equal to, Less than, Null, Any), each with a mapping of the # of
   * values that are expected to be present
   */
  static final Map<DecisionOperatorType, Integer> OPERATOR_TO_NUM_VALUES = ImmutableMap.<DecisionOperatorType, Integer>builder()
          .put(DecisionOperatorType.ANY, 0)
          .put(DecisionOperatorType.IS_NULL, 0)
          .put(DecisionOperatorType.NOT_NULL, 0)
          .put(DecisionOperatorType.EQUALS, 1)
          .put(DecisionOperatorType.LESS_THAN, 1)
          .put(DecisionOperatorType.GREATER_THAN, 1)
          .put(DecisionOperatorType.LESS_THAN_EQUALS, 1)
          .put(DecisionOperatorType.GREATER_THAN_EQUALS, 1)
          .put(DecisionOperatorType.NOT, 1)
          .put(DecisionOperatorType.IN, 1)
          .put(DecisionOperatorType.NOT_IN, 1)
          .put(DecisionOperatorType.BETWEEN_INCLUSIVE, 2)
          .put(DecisionOperatorType.BETWEEN_EXCLUSIVE, 2)
          .build();

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
	check(value, 1, 1);
	// A null argument becomes the text "null" and is then judged like any other operator name.
	String operatorTypeString = String.valueOf(value[0].getValue());

	// isValidEnum matches constant names exactly and case-sensitively, returning false rather than
	// throwing, so valueOf on the next line only sees valid names. For example, "EQUALS" passes
	// and "equals" does not.
	if (EnumUtils.isValidEnum(DecisionOperatorType.class, operatorTypeString)) {
	  DecisionOperatorType operatorType = DecisionOperatorType.valueOf(operatorTypeString);
	  return Type.INTEGER.valueOf(getNumberOfValuesForOperator(operatorType));
	}

	// Any text that is not a constant name ends here, and the offending text is included in the
	// message.
	throw new DecisionRuntimeException(ErrorCode.DECISION_GENERIC_ERROR, "Invalid operator type: " + operatorTypeString);
  }

  public static int getNumberOfValuesForOperator(DecisionOperatorType operatorType) {
    // Any operator constant added to the enum must also be added to OPERATOR_TO_NUM_VALUES, since
    // get returns null for an absent key and unboxing null to int throws. Example:
    // BETWEEN_EXCLUSIVE returns 2.
    return OPERATOR_TO_NUM_VALUES.get(operatorType);
  }
}
