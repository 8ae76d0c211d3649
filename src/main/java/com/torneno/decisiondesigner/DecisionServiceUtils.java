/*
 * Copies a decision definition onto a Decision rule: rule metadata fields first, then input
 * parameters and input metadata, then output metadata, then the hit policy and the stored
 * expression form. setInputs and setOutputs handle lookup restrictions the same way. The label and
 * value expressions go into metadata in stored form. The restriction on each definition input or
 * output is replaced by one that keeps only the literal allowed labels and values. The final
 * conversion runs after those replacements.
 */
package com.torneno.decisiondesigner;

import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.decisiondesigner.service.DecisionStorageConvertor;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.inputs.DecisionInputMetadataList;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadata;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadataList;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.NamedTypedValueWithDescription;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionInputRestrictionLookup;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionOutputRestrictionLookup;
import com.torneno.type.cdt.RuleDefinition;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public final class DecisionServiceUtils {

  private DecisionServiceUtils() {}

  public static void setFreeformRuleFields(Decision decisionRule, DecisionDefinition decisionDefinition, TypeService typeService, DecisionStorageConvertor decisionStorageConvertor) {
    Preconditions.checkNotNull(decisionRule);
    Preconditions.checkNotNull(decisionDefinition);

    RuleDefinition ruleDefinition = decisionDefinition.getRuleDefinition();
    // This value is overwritten at the end of the method by the convertor's stored expression
    // form.
    decisionRule.setDefinition(ruleDefinition.getExpression());
    decisionRule.setDescription(ruleDefinition.getDescription());
    decisionRule.setId(ruleDefinition.getId());
    decisionRule.setName(ruleDefinition.getName());
    decisionRule.setUpdatedTimestamp(ruleDefinition.getModified());
    decisionRule.setUuid(ruleDefinition.getUuid());
    decisionRule.setVersionId(ruleDefinition.getVersion());
    decisionRule.setParent(ruleDefinition.getParentId());
    decisionRule.setLatestVersionId(ruleDefinition.getLatestVersionNumber());

    setInputs(decisionRule, decisionDefinition.getInputs(), typeService, decisionStorageConvertor);
    setOutputs(decisionRule, decisionDefinition.getOutputs(), typeService, decisionStorageConvertor);

    decisionRule.setHitPolicy(decisionDefinition.getHitPolicy());
    // Converted last, after setInputs and setOutputs have called setRestriction on each lookup
    // input and output that has a restriction.
    decisionRule.setDefinition(decisionStorageConvertor.convertDecisionToStoredExpressionForm(decisionDefinition));
  }

  private static void setInputs(Decision decisionRule, List<DecisionInput> inputs, TypeService typeService, DecisionStorageConvertor decisionStorageConvertor) {
    int numInputs = inputs.size();
    // Parameters keep input order, so parameter i is inputs.get(i); an empty input list gives an
    // empty array and an empty metadata list.
    NamedTypedValue[] ntvs = new NamedTypedValue[numInputs];
    DecisionInputMetadataList diml = new DecisionInputMetadataList();
    for (int i=0; i<numInputs; i++) {
      DecisionInput input = inputs.get(i);
      // Every input becomes a parameter whatever its restriction type, keeping its name, type id
      // and description.
      ntvs[i] = new NamedTypedValueWithDescription(input.getName(), input.getType().getTypeId(), input.getDescription());

      //Set the restriction and store the allowed values/labels
      DecisionInputRestrictionType restrictionType = input.getRestrictionType();
      // Only LOOKUP inputs with a non-null restriction produce metadata, so diml can be shorter
      // than ntvs, for example one entry for three inputs when only one is a lookup.
      if (restrictionType == DecisionInputRestrictionType.LOOKUP) {
        DecisionInputMetadata inputMetadata = new DecisionInputMetadata();
        TypedValue tv = input.getRestriction();
        if (tv != null) {
          // The restriction value is an Object array read at fixed DecisionCdtConstants positions:
          // two expression strings, a String[] of literal labels and a TypedValue[] of literal
          // values.
          Object[] lookupRestrictionValues = (Object[]) tv.getValue();
          String allowedLabelsExpr = (String) lookupRestrictionValues[DecisionCdtConstants.LABEL_EXPRESSION_INDEX];
          String allowedValuesExpr = (String) lookupRestrictionValues[DecisionCdtConstants.VALUE_EXPRESSION_INDEX];
          inputMetadata.setInputId(input.getId());
          inputMetadata.setNameRef(input.getName());
          inputMetadata.setAllowedLabelsExpr(decisionStorageConvertor.toStoredAllowedValuesExpression(allowedLabelsExpr));
          inputMetadata.setAllowedValuesExpr(decisionStorageConvertor.toStoredAllowedValuesExpression(allowedValuesExpr));

          // The replacement lookup holds only the literal arrays, so the expressions are kept only
          // in inputMetadata; a null array is left unset rather than set to an empty list.
          DecisionInputRestrictionLookup restrictionWithoutExpressions = new DecisionInputRestrictionLookup(typeService);
          if(lookupRestrictionValues[DecisionCdtConstants.LABEL_ALLOWED_VALUES_INDEX] != null) {
            restrictionWithoutExpressions.setAllowedLabels(Lists.newArrayList((String[])lookupRestrictionValues[DecisionCdtConstants.LABEL_ALLOWED_VALUES_INDEX]));
            }
          if(lookupRestrictionValues[DecisionCdtConstants.VALUE_ALLOWED_VALUES_INDEX] != null) {
            restrictionWithoutExpressions.setAllowedValues(Lists.newArrayList((TypedValue[]) lookupRestrictionValues[DecisionCdtConstants.VALUE_ALLOWED_VALUES_INDEX]));
            }
          input.setRestriction(restrictionWithoutExpressions.toTypedValue());

          diml.add(inputMetadata);
        }
      }
    }
    decisionRule.setParams(ntvs);
    decisionRule.setInputMetadataList(diml);
  }

  private static void setOutputs(Decision decisionRule, List<DecisionOutput> outputs, TypeService typeService, DecisionStorageConvertor decisionStorageConvertor){
    int numOutputs = outputs.size();
    DecisionOutputMetadataList doml =  new DecisionOutputMetadataList();
    for (int i=0; i<numOutputs; i++) {
      DecisionOutput output = outputs.get(i);
      DecisionOutputMetadata outputMetadata = new DecisionOutputMetadata();
      // Unlike inputs, every output gets a metadata entry whatever its restriction type, so doml
      // has one entry per output in the same order.
      doml.add(outputMetadata);
      outputMetadata.setOutputId(output.getId());
      outputMetadata.setNameRef(output.getName());

      // Outputs that return a list record the qualified name of the list form of their type;
      // others record the type's own qualified name.
      if (output.isReturnListType()) {
        outputMetadata.setTypeName(output.getType().listOf().getQNameAsString());
      }
      else {
        outputMetadata.setTypeName(output.getType().getQNameAsString());
      }
      DecisionOutputRestrictionType restrictionType = output.getRestrictionType();
      // Same lookup handling as for inputs, except that id and name were already set above for
      // every output.
      if (restrictionType == DecisionOutputRestrictionType.LOOKUP) {
        TypedValue tv = output.getRestriction();
        if (tv != null) {
          Object[] lookupRestrictionValues = (Object[]) tv.getValue();
          String allowedLabelsExpr = (String) lookupRestrictionValues[DecisionCdtConstants.LABEL_EXPRESSION_INDEX];
          String allowedValuesExpr = (String) lookupRestrictionValues[DecisionCdtConstants.VALUE_EXPRESSION_INDEX];

          outputMetadata.setAllowedLabelsExpr(decisionStorageConvertor.toStoredAllowedValuesExpression(allowedLabelsExpr));
          outputMetadata.setAllowedValuesExpr(decisionStorageConvertor.toStoredAllowedValuesExpression(allowedValuesExpr));

          DecisionOutputRestrictionLookup restrictionWithoutExpressions = new DecisionOutputRestrictionLookup(typeService);
          if(lookupRestrictionValues[DecisionCdtConstants.LABEL_ALLOWED_VALUES_INDEX] != null) {
            restrictionWithoutExpressions.setAllowedLabels(Lists.newArrayList((String[])lookupRestrictionValues[DecisionCdtConstants.LABEL_ALLOWED_VALUES_INDEX]));
          }
          if(lookupRestrictionValues[DecisionCdtConstants.VALUE_ALLOWED_VALUES_INDEX] != null) {
            restrictionWithoutExpressions.setAllowedValues(Lists.newArrayList((TypedValue[]) lookupRestrictionValues[DecisionCdtConstants.VALUE_ALLOWED_VALUES_INDEX]));
          }
          output.setRestriction(restrictionWithoutExpressions.toTypedValue());
        }
      }
    }
    decisionRule.setOutputMetadataList(doml);
  }
}
