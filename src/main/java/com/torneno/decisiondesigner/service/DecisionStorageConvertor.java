/*
 * Prepares decision definitions for storage and, after a read, for editing. Before saving, it
 * drops operator values the operator does not take, and it can turn a definition into its stored
 * expression using a cache key drawn for each call. After reading, it fills default outputs and
 * rebuilds lookup restrictions from the decision's input and output metadata, converting their
 * allowed-value expressions to the retrieved form. Expression conversions use a strict transformer
 * that is created lazily unless one is injected, and any conversion failure returns the expression
 * unchanged.
 */
package com.torneno.decisiondesigner.service;

import com.torneno.core.expr.ExpressionTransformer.StrictExpressionTransformer;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.decisiondesigner.DecisionExpressionConverter;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.decisiondesigner.functions.GetNumberOfValuesForOperatorFunction;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.inputs.DecisionInputMetadataList;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadata;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadataList;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionInputRestrictionLookup;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionOutputRestrictionLookup;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.torneno.type.refs.Expression;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public class DecisionStorageConvertor {

  private final DecisionExpressionConverter decisionExpressionConverter;
  private final TypeService typeService;
  /**
   * By default each conversion gets a fresh random key; setCacheKeySupplier replaces this.
   */
  private Supplier<String> cacheKeySupplier = () -> UUID.randomUUID().toString();
  /**
   * Null until it is injected or until getExpressionTransformer first fills it.
   */
  private StrictExpressionTransformer expressionTransformer;

  public DecisionStorageConvertor(DecisionExpressionConverter decisionExpressionConverter,
      TypeService typeService) {
    this.decisionExpressionConverter = decisionExpressionConverter;
    this.typeService = typeService;
  }

  /**
   * Calls the supplier once per conversion, so with the default supplier two calls on the same
   * definition use different keys.
   */
  public String convertDecisionToStoredExpressionForm(DecisionDefinition decisionDefinition) {
    return decisionExpressionConverter.toExpression(decisionDefinition, cacheKeySupplier.get());
  }

  /**
   * Mutates the definition in place; every rule input's operator is written back even when nothing
   * was cleared.
   */
  public void clearTemporaryValues(DecisionDefinition decisionDefinition) {
    for (DecisionRule rule : decisionDefinition.getRules()) {
      for (DecisionRuleInput decisionRuleInput : rule.getInputs()) {
        // Wraps the stored operator value so its fields can be read and cleared; the wrapper
        // replaces the input's operator below.
        DecisionOperator inputValue = new DecisionOperator(decisionRuleInput.getOperator(), typeService);
        DecisionOperatorType operator = inputValue.getOperator();
        int valuesForOperator = GetNumberOfValuesForOperatorFunction.getNumberOfValuesForOperator(operator);
        // The operator's value count decides what is kept: with 0 both values are cleared, with 1
        // value2 is cleared, with 2 both stay; any other count throws.
        switch (valuesForOperator) {
        case 0:
          inputValue.setValue1(null);
          inputValue.setValue2(null);
          break;
        case 1:
          inputValue.setValue2(null);
          break;
        case 2:
          break;
        default:
          throw new DecisionRuntimeException("Unexpected number of values for operator: " + operator);
        }
        decisionRuleInput.setOperator(inputValue);
      }
    }
  }

  /**
   * Converts type namespaces to type ids for storage; any exception, a malformed expression
   * included, returns the input unchanged so saving still proceeds.
   */
  public String toStoredAllowedValuesExpression(String expression) {
    try {
      return getExpressionTransformer().toStoredForm(expression, null,
          TypeTransformation.TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION);
    } catch (Exception e) {
      // Fall back to the untransformed expression
      return expression;
    }
  }

  /**
   * Reverse conversion used on read; if it fails, the stored text is returned as it is.
   */
  public String toRetrievedAllowedValuesExpression(String expression) {
    try {
      return getExpressionTransformer().toRetrievedForm(expression,
          TypeTransformation.TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES);
    } catch (Exception e) {
      // Fall back to the untransformed expression
      return expression;
    }
  }

  /**
   * Acts only when no default outputs exist, and keeps existing ones even if outputs were added
   * since. For outputs with ids 1 and 2 it creates two defaults whose id and output id are equal,
   * 1/1 and 2/2.
   */
  public void setDefaultOutputsIfNotPresent(DecisionDefinition decisionDefinition) {
    if (decisionDefinition.getDefaultOutputs().isEmpty()) {
      List<DecisionOutput> outputs = decisionDefinition.getOutputs();
      List<DecisionRuleOutput> defaultOutputs = Lists.newArrayListWithCapacity(outputs.size());
      for (DecisionOutput output : outputs) {
        DecisionRuleOutput defaultOutput = new DecisionRuleOutput(typeService);
        Integer outputId = output.getId();
        defaultOutput.setId(outputId);
        defaultOutput.setDecisionOutputId(outputId);
        defaultOutputs.add(defaultOutput);
      }
      decisionDefinition.setDefaultOutputs(defaultOutputs);
    }
  }

  /**
   * Replaces restrictions only for LOOKUP inputs and outputs that have metadata under their id;
   * all others are left as parsed, and so is every item of a side whose metadata list is null.
   */
  public void setAllowedValuesFromAttributes(Decision decision, DecisionDefinition decisionDefinition) {
    List<DecisionInput> inputs = decisionDefinition.getInputs();
    DecisionInputMetadataList decisionInputMetadataList = decision.getInputMetadataList();
    if (decisionInputMetadataList != null) {
      Map<Integer, DecisionInputMetadata> mapInputIdToMetadata = decisionInputMetadataList.mapInputIdToMetadata();
      for (DecisionInput input : inputs) {
        DecisionInputMetadata metadata = mapInputIdToMetadata.get(input.getId());
        if (metadata != null && DecisionInputRestrictionType.LOOKUP == input.getRestrictionType()) {
          // Starts from the parsed restriction so its other fields remain, then overwrites both
          // expressions with the metadata's, converted to retrieved form.
          DecisionInputRestrictionLookup restrictionWithExpressions = new DecisionInputRestrictionLookup(input.getRestriction(), typeService);
          restrictionWithExpressions.setAllowedLabelsExpr(new Expression(this.toRetrievedAllowedValuesExpression(metadata.getAllowedLabelsExpr())));
          restrictionWithExpressions.setAllowedValuesExpr(new Expression(this.toRetrievedAllowedValuesExpression(metadata.getAllowedValuesExpr())));
          input.setRestriction(restrictionWithExpressions.toTypedValue());
        }
      }
    }
    // Outputs go through the same steps on their own, so a missing input metadata list does not
    // skip them.
    List<DecisionOutput> outputs = decisionDefinition.getOutputs();
    DecisionOutputMetadataList decisionOutputMetadataList = decision.getOutputMetadataList();
    if (decisionOutputMetadataList != null) {
      Map<Integer, DecisionOutputMetadata> mapOutputIdToMetadata = decisionOutputMetadataList.mapOutputIdToMetadata();
      for (DecisionOutput output : outputs) {
        DecisionOutputMetadata metadata = mapOutputIdToMetadata.get(output.getId());
        if (metadata != null && DecisionOutputRestrictionType.LOOKUP == output.getRestrictionType()) {
          DecisionOutputRestrictionLookup restrictionWithExpressions = new DecisionOutputRestrictionLookup(output.getRestriction(), typeService);
          restrictionWithExpressions.setAllowedLabelsExpr(new Expression(this.toRetrievedAllowedValuesExpression(metadata.getAllowedLabelsExpr())));
          restrictionWithExpressions.setAllowedValuesExpr(new Expression(this.toRetrievedAllowedValuesExpression(metadata.getAllowedValuesExpr())));
          output.setRestriction(restrictionWithExpressions.toTypedValue());
        }
      }
    }
  }

  public void setCacheKeySupplier(Supplier<String> cacheKeySupplier) {
    this.cacheKeySupplier = cacheKeySupplier;
  }

  public Supplier<String> getCacheKeySupplier() {
    return cacheKeySupplier;
  }

  public void setExpressionTransformer(StrictExpressionTransformer expressionTransformer) {
    this.expressionTransformer = expressionTransformer;
  }

  /**
   * Fetches the environment's strict transformer only on first use, so a transformer set through
   * setExpressionTransformer before that is used instead.
   */
  private StrictExpressionTransformer getExpressionTransformer() {
    if (null == this.expressionTransformer) {
      this.expressionTransformer = EvaluationEnvironment.getStrictExpressionTransformer();
    }
    return this.expressionTransformer;
  }

}
