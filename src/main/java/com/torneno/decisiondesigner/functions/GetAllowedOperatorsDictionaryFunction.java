/*
 * Builds a dictionary that tells a script which decision operators an input may use, based on a
 * type id and an allowed-values flag. eval picks one of four fixed, ordered operator maps: the
 * allowed-values map whenever the flag is true, and otherwise the map whose type-id set contains
 * the id. Any other type id throws. toDictionary flattens the chosen map into three parallel lists
 * under the keys "operators", "labels" and "tooltips". Operator values and labels are copied as
 * written, while tooltip keys are looked up in the decision resource bundle for the context's
 * locale. Every static map is filled through createOperatorLabelEntry, which pairs an operator
 * with a LabelAndTooltipKey.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.fn.text.ResourceFromBundleAppianInternal;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.decisiondesigner.DecisionCdtConstants;
import com.torneno.decisiondesigner.DecisionResourceBundleConstants;
import com.torneno.decisiondesigner.exceptions.DecisionRuntimeException;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * This function retrieves a dictionary describing the allowed operators for a given input data type.
 * <p>
 * For example, for a Decimal input type, we should allow operators for:
 * Equal to =, Not equal to, Greater than >, Less than <, Between, Null, Not Null, and Any
 */
public class GetAllowedOperatorsDictionaryFunction extends PublicFunction {
  public static final Id FN_ID = new Id(Domain.SYS, "decisiondesigner_getAllowedOperatorsDictionary_appian_internal");

  /**
   * Holds one operator's display label, used verbatim, and its tooltip resource key. An empty
   * tooltipKey means the operator has no tooltip, and toDictionary then emits an empty string
   * without a bundle lookup.
   */
  private static final class LabelAndTooltipKey {

    public final String label;
    public final String tooltipKey;

    private LabelAndTooltipKey(String label, String tooltipKey) {
      this.label = label;
      this.tooltipKey = tooltipKey;
    }

  }

  /**
   * Maps an operator type to its label and tooltip key.
   */
  
  public static final Map<DecisionOperatorType, LabelAndTooltipKey> RANGE_OPERATOR_ID_TO_LABEL = ImmutableMap.<DecisionOperatorType, LabelAndTooltipKey>builder()
		  .put(createOperatorLabelEntry(DecisionOperatorType.EQUALS, "="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.LESS_THAN, "<"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.GREATER_THAN, ">"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.LESS_THAN_EQUALS, "<="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.GREATER_THAN_EQUALS, ">="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.BETWEEN_INCLUSIVE, 
				  "from",
				  "operator.tooltip.from"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.BETWEEN_EXCLUSIVE, 
				  "between",
				  "operator.tooltip.between"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT, "not"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.IS_NULL, "is null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT_NULL, "not null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.ANY, "any"))
		  .build();
  
  /**
   * Used for date inputs. It differs from the range map in two ways: LESS_THAN and GREATER_THAN
   * are labelled "before" and "after", and there are no <= or >= entries. ImmutableMap keeps
   * insertion order, so operators reach the dictionary in the order written here.
   */
  public static final Map<DecisionOperatorType, LabelAndTooltipKey> DATE_OPERATOR_ID_TO_LABEL = ImmutableMap.<DecisionOperatorType, LabelAndTooltipKey>builder()
		  .put(createOperatorLabelEntry(DecisionOperatorType.EQUALS, "="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.LESS_THAN, "before"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.GREATER_THAN, "after"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.BETWEEN_INCLUSIVE
				  , "from",
				  "operator.tooltip.from"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.BETWEEN_EXCLUSIVE, 
				  	"between",
				  	"operator.tooltip.between"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT, "not"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.IS_NULL, "is null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT_NULL, "not null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.ANY, "any"))
		  .build();

  /**
   * Used for string and boolean inputs, which get no ordering or between operators, only equality,
   * not, the two null checks and any.
   */
  private static final Map<DecisionOperatorType, LabelAndTooltipKey> BASIC_OPERATOR_ID_TO_LABEL = ImmutableMap.<DecisionOperatorType, LabelAndTooltipKey>builder()
		  .put(createOperatorLabelEntry(DecisionOperatorType.EQUALS, "="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT, "not"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.IS_NULL, "is null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT_NULL, "not null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.ANY, "any"))
		  .build();

  /**
   * Used whenever the allowed-values flag is true. It carries IN and NOT_IN but reuses the labels
   * "=" and "not", so the user sees the same labels as the basic map while different operator
   * values are returned.
   */
  private static final Map<DecisionOperatorType, LabelAndTooltipKey> ALLOWED_VALUE_OPERATOR_ID_TO_LABEL = ImmutableMap.<DecisionOperatorType, LabelAndTooltipKey>builder()
		  .put(createOperatorLabelEntry(DecisionOperatorType.IN, "="))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT_IN, "not"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.IS_NULL, "is null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.NOT_NULL, "not null"))
		  .put(createOperatorLabelEntry(DecisionOperatorType.ANY, "any"))
		  .build();

  /**
   * Type ids that receive the basic operators; membership is tested on the boxed Long read from
   * the first argument.
   */
  private static final Set<Long> BASIC_OPERATOR_TYPE_IDS = ImmutableSet.of(
          AppianTypeLong.STRING,
          AppianTypeLong.BOOLEAN);

  /**
   * Integer and double type ids receive the full range operator set.
   */
  private static final Set<Long> RANGE_OPERATOR_SUPPORTED_TYPE_IDS = ImmutableSet.of(
          AppianTypeLong.INTEGER,
          AppianTypeLong.DOUBLE);

  /**
   * Only the date type id receives the date operator set.
   */
  private static final Set<Long> DATE_OPERATOR_SUPPORTED_TYPE_IDS = ImmutableSet.of(
          AppianTypeLong.DATE);

  /**
   * Each of these three keys maps to a list of the same length and order, so index k in every list
   * describes the same operator.
   */
  private static final String DICT_KEY_OPERATORS = "operators";
  private static final String DICT_KEY_LABELS = "labels";
  private static final String DICT_KEY_TOOLTIPS = "tooltips";

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    nullCheck(value, 2, 2);

    Long typeId = value[0].longValue();
    boolean isAllowedValue = value[1].booleanValue();
    
    // The flag is tested before the type, so it overrides it. For example, a string type id with
    // isAllowedValue true yields IN and NOT_IN instead of EQUALS and NOT.
    if (isAllowedValue) {
    	return toDictionary(ALLOWED_VALUE_OPERATOR_ID_TO_LABEL, context);
    } else if (BASIC_OPERATOR_TYPE_IDS.contains(typeId)) {
      return toDictionary(BASIC_OPERATOR_ID_TO_LABEL, context);
    } else if (RANGE_OPERATOR_SUPPORTED_TYPE_IDS.contains(typeId)) {
      return toDictionary(RANGE_OPERATOR_ID_TO_LABEL, context);
    } else if (DATE_OPERATOR_SUPPORTED_TYPE_IDS.contains(typeId)) {
      return toDictionary(DATE_OPERATOR_ID_TO_LABEL, context);
    }

    // Reached for any type id found in none of the three sets, for example a document type id with
    // the flag false. The message carries both the id and the type name resolved through
    // Type.getType.
    throw new DecisionRuntimeException(String.format("Unexpected type[id=%s]: %s", typeId, Type.getType(typeId).getTypeName()));
  }

  /**
   * Overload for operators without a tooltip. It passes an empty key, which toDictionary treats as
   * "no tooltip".
   */
  private static Map.Entry<DecisionOperatorType, LabelAndTooltipKey> createOperatorLabelEntry(DecisionOperatorType operatorType, String label) {
	  return createOperatorLabelEntry(operatorType, label, "");
  }
  
  /**
   * The value is wrapped in an immutable Map.Entry so it can be handed straight to
   * ImmutableMap.Builder.put(Entry) in the static initializers.
   */
  private static Map.Entry<DecisionOperatorType, LabelAndTooltipKey> createOperatorLabelEntry(DecisionOperatorType operatorType, String label, String tooltipKey) {
    return new AbstractMap.SimpleImmutableEntry<>(operatorType, new LabelAndTooltipKey(label, tooltipKey));
  }

  /**
   * Walks the map once and fills the three arrays at the same index i, so the lists stay aligned.
   * Example with the date map: index 1 gets LESS_THAN's value, the label "before" and an empty
   * tooltip, and index 3 gets BETWEEN_INCLUSIVE, "from" and the localized text for
   * "operator.tooltip.from". Labels are never localized; only tooltips are.
   */
  private static Value<ImmutableDictionary> toDictionary(Map<DecisionOperatorType, LabelAndTooltipKey> operatorTypeToLabel, AppianScriptContext context) {
    int numEntries = operatorTypeToLabel.size();
	String[] operatorTypes = new String[numEntries];
    String[] labels = new String[numEntries];
    String[] tooltips = new String[numEntries];
    int i = 0;
    for (Map.Entry<DecisionOperatorType, LabelAndTooltipKey> entry : operatorTypeToLabel.entrySet()) {
      operatorTypes[i] = entry.getKey().value();
      LabelAndTooltipKey value = entry.getValue();
      labels[i] = value.label;
      // An empty key is copied through as the empty string. A non-empty key is resolved in the
      // decision bundle using the locale of the evaluation context.
      tooltips[i] = value.tooltipKey.isEmpty() ? value.tooltipKey
              : ResourceFromBundleAppianInternal.getInternationalizedValue(DecisionResourceBundleConstants.I18N_BUNDLE_NAME, value.tooltipKey, context.getLocale());

      i++;
    }
    
    String[] keys = {DICT_KEY_OPERATORS, DICT_KEY_LABELS, DICT_KEY_TOOLTIPS};

    // The values follow the order of keys. The operators list is typed as a list of the decision
    // operator CDT rather than plain strings, while labels and tooltips are string lists.
    @SuppressWarnings("rawtypes")
	Value[] values = {DecisionCdtConstants.DECISION_OPERATOR_TYPE_TYPE.listOf().valueOf(operatorTypes),
                      Type.LIST_OF_STRING.valueOf(labels),
                      Type.LIST_OF_STRING.valueOf(tooltips)};

    // ImmutableDictionary pairs keys[k] with values[k], and the dictionary is then wrapped as a
    // script value of the MAP type.
    return Type.MAP.valueOf(new ImmutableDictionary(keys,values));
  }
}
