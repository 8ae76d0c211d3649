package com.torneno.decisiondesigner.functions.checks.operators;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.functions.checks.Bound;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.type.cdt.DecisionRule;

import java.util.List;

/**
 * An interface for building the bounds for an operator
 */
public interface OperatorBoundHelper {

  /**
   * Define the boundaries for a rule with the operator
   * @param rule the decision rule the bounds belong to
   * @param bounds the list to add bounds to
   * @param parameter1 the first parameter to the operator
   * @param parameter2 the second parameter to the operator
   * @param typeHelper the helper for the type of the values
   */
  void buildBounds(DecisionRule rule, List<Bound> bounds, Value parameter1, Value parameter2, TypeBoundsHelper typeHelper);

  /**
   * The operator type
   */
  DecisionOperatorType operatorType();

}
