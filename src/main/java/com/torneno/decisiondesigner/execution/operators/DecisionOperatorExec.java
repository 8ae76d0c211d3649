/*
 * Contract shared by every operator executor. eval tests one input against the operator's stored
 * values, and validate checks those values. getOperatorType gives the key the provider registers
 * the executor under.
 */
package com.torneno.decisiondesigner.execution.operators;

import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DecisionOperator;

public interface DecisionOperatorExec {
    boolean eval(DecisionOperator op, TypedValue execInput, Long inputValueTypeId);
    void validate(DecisionOperator op, Long inputValueTypeId) throws DecisionExceptionWithInputAndRow;
    DecisionOperatorType getOperatorType();
}
