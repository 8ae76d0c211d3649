/*
 * Exposes an expression function that checks, before execution, that every operator cell in a
 * decision table is valid for its input column's type. It reports the outcome as a dictionary
 * instead of throwing. eval loads the definition from its first argument, builds a
 * DecisionInputToTypeId from the inputs and hands both to validateDecision. validateDecision walks
 * the rules and their input cells, and for each cell it asks the matching DecisionOperatorExec
 * from execProvider to validate the operator against the column's type id.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.data.DictionaryBuilder;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.decisiondesigner.exceptions.DecisionActionException;
import com.torneno.decisiondesigner.exceptions.DecisionExceptionWithInputAndRow;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.execution.DecisionFunctionUtils;
import com.torneno.decisiondesigner.execution.DecisionInputToTypeId;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExec;
import com.torneno.decisiondesigner.execution.operators.DecisionOperatorExecProvider;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class ValidateDecisionForExecution extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_validateForExecution");

  private final DecisionOperatorExecProvider execProvider;
  private final TypeService typeService;

  private static final Logger LOG = Logger.getLogger(ValidateDecisionForExecution.class);

  public ValidateDecisionForExecution (DecisionOperatorExecProvider execProvider, TypeService typeService) {
    this.execProvider = execProvider;
    this.typeService = typeService;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // Starts as true and either catch below sets it to false; only a DecisionActionException also
    // supplies an errorCode.
    boolean success = true;
    ErrorCode errorCode = null;
    try {
      DecisionDefinition decisionDefinition = DecisionFunctionUtils.getDecisionDefinition(value[0], typeService, LOG);
      DecisionInputToTypeId  inputToTypeId = new DecisionInputToTypeId(decisionDefinition.getInputs());
      try {
       validateDecision(decisionDefinition, inputToTypeId);
      } catch (DecisionActionException e) {
        success = false;
        errorCode = e.getErrorCode();
      }
    } catch (DecisionRuntimeException e) {
      // These failures are logged and reported as success false with a null errorCode, which sets
      // them apart from a validation failure that names its error code.
      LOG.error("Unexpected Error attempting to Validate Decision for Execution", e);
      success = false;
    }
    // The result always has both keys. A failed cell gives success false with errorCode set to the
    // code's toString; a passing table gives success true with a null string.
    return DictionaryBuilder.builder()
          .add("success", Type.getBooleanValue(success))
          .add("errorCode", errorCode == null? Type.STRING.nullValue() :
                  Type.STRING.valueOf(errorCode.toString()))
          .buildValue();
  }

  public void validateDecision(DecisionDefinition table, DecisionInputToTypeId inputToTypeId) throws DecisionActionException {
    List<DecisionRule> rules = table.getRules();

    // An index loop is used rather than for-each because the index gives the row number reported
    // on failure.
    for (int ruleIdx = 0; ruleIdx < rules.size(); ruleIdx++) {
      DecisionRule decisionRule = rules.get(ruleIdx);
      for (DecisionRuleInput decisionRuleInput : decisionRule.getInputs()) {
        DecisionOperator op = decisionRuleInput.getOperator();

        // A cell without an operator cannot be validated, so the whole check ends instead of
        // skipping that cell.
        if(op == null) {
          throw new DecisionRuntimeException("Decision table doesn't appear to have an operator");
        }

        // Executors are looked up by the operator value, and an empty Optional means none is
        // available for it.
        Optional<DecisionOperatorExec> operatorExec = execProvider.getOperatorExec(op.getOperator());

        if(!operatorExec.isPresent()){
          throw new DecisionRuntimeException("Unable to find executor for Operator " + op.getOperator());
        }

        try {
          // The type id comes from the column the cell belongs to, so the same operator can pass
          // in one column and fail in another.
          operatorExec.get().validate(op, inputToTypeId.getTypeIdForInput(decisionRuleInput.getDecisionInputId()));
        } catch (DecisionExceptionWithInputAndRow e) {
          // Rethrow with the input's name and the 1-based row number
          Integer inputId = decisionRuleInput.getDecisionInputId();
          // Linear search for the column name, where the first input with a matching id wins. A
          // failure in the third rule of a column named "Age" becomes an exception carrying "Age"
          // and row 3.
          for(DecisionInput input : table.getInputs()) {
            if(inputId.equals(input.getId())) {
              throw new DecisionActionException(e.getErrorCode(), input.getName(), ruleIdx + 1);
            }
          }
          // Reached only when the cell refers to an input id that is absent from the table's
          // inputs.
          throw new DecisionRuntimeException("Unable to find input column with id: " + inputId);
        }
      }
    }
  }
}
