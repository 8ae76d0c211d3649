/*
 * Assembles a DecisionDefinition from input and output columns, rules, default outputs, a default
 * annotation and a rule definition, using fluent calls that all mutate one builder. Column specs
 * are made with the nested Input and Output builders and passed to inputs() and outputs(), which
 * must run before ruleBuilder() and addDefaultOutput. Each rule is filled by an inner
 * DecisionRuleBuilder, one add call per column in column order, and its build() appends the rule
 * and returns the outer builder. Raw values go through sanitizeValue and are wrapped in
 * TypedValues carrying the column's type id. Rule, rule-input and rule-output ids come from
 * positions.
 */
package com.torneno.decisiondesigner;

import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.ANY;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.BETWEEN_EXCLUSIVE;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.BETWEEN_INCLUSIVE;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.GREATER_THAN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.GREATER_THAN_EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.IN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.IS_NULL;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.LESS_THAN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.LESS_THAN_EQUALS;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT_IN;
import static com.torneno.core.expr.portable.cdt.DecisionOperatorType.NOT_NULL;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DecisionDefinition;
import com.torneno.type.cdt.DecisionInput;
import com.torneno.type.cdt.DecisionOperator;
import com.torneno.type.cdt.DecisionOutput;
import com.torneno.type.cdt.DecisionRule;
import com.torneno.type.cdt.DecisionRuleInput;
import com.torneno.type.cdt.DecisionRuleOutput;
import com.torneno.type.cdt.RuleDefinition;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public final class DecisionDefinitionBuilder {
  private final TypeService typeService;
  /**
   * Rules in build order. Its size gives the next rule's 1-based id and also the offset used for
   * that rule's input and output ids.
   */
  private final List<DecisionRule> decisionRules = Lists.newArrayList();
  private DecisionHitPolicy hitPolicy;
  private Boolean verifiedUnique;
  /**
   * Both column lists stay null until outputs() or inputs() runs, and ruleBuilder() refuses to
   * start a rule before then.
   */
  private List<DecisionOutput> decisionOutputs;
  private List<DecisionInput> decisionInputs;
  private RuleDefinition ruleDefinition;
  /**
   * Holds one default entry per output column. outputs() replaces it, and addDefaultOutput fills
   * the entries in column order.
   */
  private List<DecisionRuleOutput> defaultOutputs = Lists.newArrayList();
  /**
   * The next default entry to fill; each addDefaultOutput call moves it forward by one.
   */
  private int defaultOutputIndex = 0;
  private String defaultAnnotation;

  private DecisionDefinitionBuilder (TypeService typeService) {
    this.typeService = typeService;
  }

  /**
   * The given typeService is passed to every CDT object this builder creates.
   */
  public static DecisionDefinitionBuilder builder(TypeService typeService) {
    return new DecisionDefinitionBuilder(typeService);
  }

  public DecisionDefinitionBuilder hitPolicy(DecisionHitPolicy hitPolicy) {
    this.hitPolicy = hitPolicy;
    return this;
  }

  /**
   * verifiedUnique stays null unless this method or verifiedNotUnique is called, and build()
   * passes that null through.
   */
  public DecisionDefinitionBuilder verifiedUnique() {
    this.verifiedUnique = true;
    return this;
  }

  public DecisionDefinitionBuilder verifiedNotUnique() {
    this.verifiedUnique = false;
    return this;
  }

  /**
   * Replaces any earlier input columns. Each Input becomes a DecisionInput in argument order, and
   * rules must follow that order. Input.build() has already filled in a default name and
   * description.
   */
  public DecisionDefinitionBuilder inputs(Input... inputs) {
    decisionInputs = new ArrayList<>(inputs.length);

    for (int i = 0; i < inputs.length; i++) {
      DecisionInput input = new DecisionInput(typeService);
      Input inputData = inputs[i];
      input.setId(inputData.id);
      input.setName(inputData.name);
      input.setType(inputData.type);
      input.setRestrictionType(inputData.restrictionType);
      input.setRestriction(inputData.restriction);
      input.setDescription(inputData.description);
      decisionInputs.add(input);
    }
    return this;
  }

  /**
   * Replaces both the output columns and the default outputs, and creates one empty default entry
   * per column.
   */
  public DecisionDefinitionBuilder outputs(Output... outputs) {
    int numOutputs = outputs.length;
    decisionOutputs = Lists.newArrayListWithCapacity(numOutputs);
    defaultOutputs = Lists.newArrayListWithCapacity(numOutputs);

    for (int i = 0; i < numOutputs; i++) {
      DecisionOutput output = new DecisionOutput(typeService);
      Output outputData = outputs[i];
      int outputId = outputData.id;
      output.setId(outputId);
      output.setType(outputData.type);
      String name = outputData.name;
      output.setName(name == null ? "output" + (i + 1) : name);
      output.setRestrictionType(outputData.restrictionType);
      output.setRestriction(outputData.restriction);
      output.setReturnListType(outputData.returnListType);
      decisionOutputs.add(output);

      // The default entry points to its column by the column's own id, but its own id is its
      // position: the second output gets default id 2 whatever its column id is.
      DecisionRuleOutput defaultOutput = new DecisionRuleOutput(typeService);
      defaultOutput.setDecisionOutputId(outputId);
      defaultOutput.setId(i + 1);
      defaultOutputs.add(defaultOutput);
    }
    return this;
  }

  /**
   * Fills the next default entry, one call per output column in order. A single argument is
   * sanitized and typed with the column's type. Any other count, zero included, becomes a
   * LIST_OF_VARIANT whose elements each carry the column's type id but skip sanitizeValue, so (1,
   * 2) stays as Integers.
   */
  public DecisionDefinitionBuilder addDefaultOutput(Object... values) {
    DecisionOutput outputColumn = decisionOutputs.get(defaultOutputIndex);
    int numValues = values.length;
    if (numValues == 1) {
      return addDefaultOutput(values[0], outputColumn);
    }
    // Is a list of literal values
    TypedValue[] valueTvs = new TypedValue[numValues];
    Long outputTypeId = outputColumn.getType().getTypeId();
    for (int i = 0; i < numValues; i++) {
      valueTvs[i] = new TypedValue(outputTypeId, values[i]);
    }
    TypedValue listTv = new TypedValue(AppianTypeLong.LIST_OF_VARIANT, valueTvs);

    return addDefaultOutput(listTv);
  }

  /**
   * If the value is null after sanitizing, the entry gets a null TypedValue rather than a typed
   * null.
   */
  private DecisionDefinitionBuilder addDefaultOutput(Object value,
      DecisionOutput outputColumn) {
    value = sanitizeValue(value);

    TypedValue tv =  value == null ? null : new TypedValue(outputColumn.getType().getTypeId(), value);

    return addDefaultOutput(tv);
  }

  /**
   * The value is set before the index advances. Calling this more times than there are output
   * columns makes the list get() throw IndexOutOfBoundsException.
   */
  private DecisionDefinitionBuilder addDefaultOutput(TypedValue tv) {
    defaultOutputs.get(defaultOutputIndex++).setValue(tv);

    return this;
  }

  public DecisionDefinitionBuilder defaultAnnotation(String defaultAnnotation) {
    this.defaultAnnotation = defaultAnnotation;

    return this;
  }

  /**
   * Any other type, null included, is returned unchanged: true becomes 1L, 5 becomes 5L, and a
   * Short stays a Short.
   */
  private static Object sanitizeValue(Object value) {    
    // Booleans become 1/0 and integers become longs
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? 1L : 0L;
    }
    if (value instanceof Integer) {
      return ((Integer) value).longValue();
    }

    return value;
  }

  /**
   * An inner class, so it reads the outer builder's columns, rule list and typeService directly.
   * One instance builds one rule. Each add call takes the next column from the left, so calls must
   * follow column order.
   */
  public class DecisionRuleBuilder {
    /**
     * The next input and output column positions; each add call advances one of them by one.
     */
    private int inputIndex = 0;
    private int outputIndex = 0;
    private DecisionRule rule;


    /**
     * The list capacities use the column counts, which is why inputs() and outputs() must have run
     * first; ruleBuilder() checks this.
     */
    protected DecisionRuleBuilder() {
      rule = new DecisionRule(typeService);
      rule.setInputs(new ArrayList<>(decisionInputs.size()));
      rule.setOutputs(new ArrayList<>(decisionOutputs.size()));
    }


    public DecisionRuleBuilder annotation(String annotation) {
      rule.setAnnotation(annotation);

      return this;
    }

    /**
     * The operator takes no operand, so value1 and value2 both stay null, as they do for IS_NULL
     * and NOT_NULL.
     */
    public DecisionRuleBuilder addInputAny() {
      return addInput(ANY, null);
    }

    /**
     * min goes into value1 and max into value2, and both are typed with the current input column's
     * type.
     */
    public DecisionRuleBuilder addInputBetweenInclusive(Object min, Object max) {
      return addInput(BETWEEN_INCLUSIVE, min, max);
    }

    public DecisionRuleBuilder addInputBetweenExclusive(Object min, Object max) {
      return addInput(BETWEEN_EXCLUSIVE, min, max);
    }

    public DecisionRuleBuilder addInputEqual(Object value) {
      return addInput(EQUALS, value);
    }

    public DecisionRuleBuilder addInputGreaterThanEqual(Object value) {
      return addInput(GREATER_THAN_EQUALS, value);
    }

    public DecisionRuleBuilder addInputGreaterThan(Object value) {
      return addInput(GREATER_THAN, value);
    }

    /**
     * The operand is typed as a list of the column's type, and value2 stays null; addInputNotIn
     * works the same way.
     */
    public DecisionRuleBuilder addInputIn(Object value) {
      return addInputAsList(IN, value);
    }
    
    public DecisionRuleBuilder addInputIsNull() {
      return addInput(IS_NULL, null);
    }
    
    public DecisionRuleBuilder addInputNotNull() {
      return addInput(NOT_NULL, null);
    }

    public DecisionRuleBuilder addInputLessThanEqual(Object value) {
      return addInput(LESS_THAN_EQUALS, value);
    }

    public DecisionRuleBuilder addInputLessThan(Object value) {
      return addInput(LESS_THAN, value);
    }

    public DecisionRuleBuilder addInputNot(Object value) {
      return addInput(NOT, value);
    }

    public DecisionRuleBuilder addInputNotIn(Object value) {
      return addInputAsList(NOT_IN, value);
    }


    /**
     * Both operands are sanitized, so a Boolean 1 or 0 and an Integer widened to Long reach the
     * operator, each wrapped with the current column's type id.
     */
    public DecisionRuleBuilder addInput(DecisionOperatorType operatorType, Object value1, Object value2) {
      DecisionInput inputColumn = decisionInputs.get(inputIndex);

      value1 = sanitizeValue(value1);
      value2 = sanitizeValue(value2);

      return addInput(operator(operatorType, value1, value2, inputColumn.getType().getTypeId()));
    }

    public DecisionRuleBuilder addInput(DecisionOperatorType operatorType, Object value1) {
      return addInput(operatorType, value1, null);
    }

    public DecisionRuleBuilder addInputAsList(DecisionOperatorType operatorType, Object value1) {
      return addInputAsList(operatorType, value1, null);
    }

    /**
     * Works like addInput, except the operands are typed with the list form of the column's type.
     */
    public DecisionRuleBuilder addInputAsList(DecisionOperatorType operatorType, Object value1, Object value2) {
      DecisionInput inputColumn = decisionInputs.get(inputIndex);
      value1 = sanitizeValue(value1);
      value2 = sanitizeValue(value2);

      return addInput(operatorWithList(operatorType, value1, value2, inputColumn.getType().getTypeId()));
    }


    private DecisionOperator operator(DecisionOperatorType operatorType, Object value1, Object value2,
        Long inputTypeId) {
      DecisionOperator decisionOperator = new DecisionOperator(typeService);

      decisionOperator.setOperator(operatorType);

      decisionOperator.setValue1(handleNullInputs(value1, inputTypeId));
      decisionOperator.setValue2(handleNullInputs(value2, inputTypeId));

      return decisionOperator;
    }

    private DecisionOperator operatorWithList(DecisionOperatorType operatorType, Object value1, Object value2,
        Long inputTypeId) {
      DecisionOperator decisionOperator = new DecisionOperator(typeService);

      // Type.listOf turns the column's scalar type into its list type, so one TypedValue can hold
      // the whole set of values.
      Long inputTypeAsList = Type.listOf(inputTypeId).getTypeId();

      decisionOperator.setOperator(operatorType);

      // Values are typed as a list of the input column's type
      decisionOperator.setValue1(handleNullInputs(value1, inputTypeAsList));
      decisionOperator.setValue2(handleNullInputs(value2, inputTypeAsList));

      return decisionOperator;
    }

    /**
     * A null operand stays null instead of becoming a TypedValue that holds null;
     * addInputTypedNull produces the latter.
     */
    private TypedValue handleNullInputs(Object value, long typeId) {
      return value == null ? null : new TypedValue(typeId, value);
    }

    /**
     * Both operands are the same TypedValue, which holds null and carries the column's type. The
     * operator therefore has typed null operands rather than absent ones.
     */
    public DecisionRuleBuilder addInputTypedNull(DecisionOperatorType operatorType) {
      DecisionInput inputColumn = decisionInputs.get(inputIndex);
      Long inputType = inputColumn.getType().getTypeId();
      TypedValue value = new TypedValue(inputType, null);
      DecisionOperator operator = operator(operatorType, null, null, inputType);
      operator.setValue1(value);
      operator.setValue2(value);
      return addInput(operator);
    }

    /**
     * Both operands get the same string typed as text, whatever the column's type is.
     */
    public DecisionRuleBuilder addInputNullText(DecisionOperatorType operatorType) {
      String value = "";
      return addInput(operator(operatorType, value, value, AppianTypeLong.STRING));
    }

    /**
     * Every public add path ends here. The id counts inputs across all rules: 1 + column index +
     * column count × rules already built. With 3 input columns, the second rule's first input gets
     * 1 + 0 + 3×1 = 4.
     */
    private DecisionRuleBuilder addInput(DecisionOperator operator) {
      DecisionRuleInput ruleInput = new DecisionRuleInput(typeService);
      DecisionInput inputColumn = decisionInputs.get(inputIndex);
      ruleInput.setOperator(operator);
      ruleInput.setDecisionInputId(inputColumn.getId());
      ruleInput.setId(1 + inputIndex + decisionInputs.size() * decisionRules.size());

      rule.getInputs().add(ruleInput);

      inputIndex++;

      return this;
    }

    /**
     * Fills the next output column. A null value, after sanitizing, stays null instead of becoming
     * a TypedValue.
     */
    public DecisionRuleBuilder addOutput(Object value) {
      DecisionOutput outputColumn = decisionOutputs.get(outputIndex);
      value = sanitizeValue(value);

      TypedValue tv =  value == null ? null : new TypedValue(outputColumn.getType().getTypeId(), value);

      return addOutput(tv, outputColumn);
    }


    /**
     * Always wraps the values as a LIST_OF_VARIANT, even a single value, and each element carries
     * the column's type id without passing through sanitizeValue.
     */
    public DecisionRuleBuilder addMultipleOutput(Object... values) {
      DecisionOutput outputColumn = decisionOutputs.get(outputIndex);
      //Is a list of literal values
      int numValues = values.length;
      TypedValue[] valueTvs = new TypedValue[numValues];
      Long outputTypeId = outputColumn.getType().getTypeId();
      for (int i = 0; i < numValues; i++) {
        valueTvs[i] = new TypedValue(outputTypeId, values[i]);
      }
      TypedValue listTv = new TypedValue(AppianTypeLong.LIST_OF_VARIANT, valueTvs);

      return addOutput(listTv, outputColumn);
    }

    private DecisionRuleBuilder addOutput(TypedValue tv, DecisionOutput outputColumn) {
      DecisionRuleOutput ruleOutput = new DecisionRuleOutput(typeService);
      ruleOutput.setValue(tv);
      ruleOutput.setDecisionOutputId(outputColumn.getId());
      // Uses the same numbering as inputs: with 2 output columns, the third rule's second output
      // gets 1 + 1 + 2×2 = 6.
      ruleOutput.setId(outputIndex + 1 + decisionRules.size() * decisionOutputs.size());

      rule.getOutputs().add(ruleOutput);

      outputIndex++;

      return this;
    }

    /**
     * The rule id is the rule count before appending plus one, so rules are numbered 1, 2, 3 in
     * build order. Input and output ids were computed from that same count when each add call ran,
     * so each rule must be finished with build() before another rule is filled.
     */
    public DecisionDefinitionBuilder build() {
      this.inputIndex = 0;
      rule.setId(decisionRules.size() + 1);
      decisionRules.add(rule);

      return DecisionDefinitionBuilder.this;
    }
  }

  /**
   * Throws NullPointerException with the given message when inputs() or outputs() has not run yet.
   */
  public DecisionRuleBuilder ruleBuilder() {
    Preconditions.checkNotNull(decisionInputs, "Inputs must be initialized before rules. Call inputs() first.");
    Preconditions.checkNotNull(decisionOutputs, "Outputs must be initialized before rules. Call outputs() first.");

    return new DecisionRuleBuilder();
  }

  /**
   * Leaves the rule definition's id null.
   */
  public DecisionDefinitionBuilder ruleDefinition(String name, String uuid, Long parentId) {
    return ruleDefinition(name, uuid, null, parentId);
  }

  public DecisionDefinitionBuilder ruleDefinition(String name, String uuid, Long id, Long parentId) {
    this.ruleDefinition = new RuleDefinition(typeService);
    ruleDefinition.setName(name);
    ruleDefinition.setUuid(uuid);
    ruleDefinition.setId(id);
    ruleDefinition.setParentId(parentId);

    return this;
  }

  /**
   * Any field never set, such as hitPolicy or ruleDefinition, is passed as null. A rule whose
   * DecisionRuleBuilder.build() was never called is not included.
   */
  public DecisionDefinition build() {
    DecisionDefinition definition = new DecisionDefinition(typeService);

    definition.setHitPolicy(hitPolicy);
    definition.setIsUnique(verifiedUnique);
    definition.setInputs(decisionInputs);
    definition.setOutputs(decisionOutputs);
    definition.setRules(decisionRules);
    definition.setDefaultOutputs(defaultOutputs);
    definition.setDefaultAnnotation(defaultAnnotation);
    definition.setRuleDefinition(ruleDefinition);

    return definition;
  }

  /**
   * A column spec that is created only through InputBuilder, so id, name and description are never
   * null.
   */
  public static final class Input {
    private final Integer id;
    private final String name;
    private final Type type;
    private final DecisionInputRestrictionType restrictionType;
    private final TypedValue restriction;
    private final String description;

    private Input(InputBuilder inputBuilder) {
      id = inputBuilder.id;
      name = inputBuilder.name;
      type = inputBuilder.type;
      restrictionType = inputBuilder.restrictionType;
      restriction = inputBuilder.restriction;
      description = inputBuilder.description;
    }

    public static InputBuilder builder() {
      return new InputBuilder();
    }

    public static final class InputBuilder {
      private Integer id;
      private String name;
      /**
       * Type defaults to text and the restriction type to NONE; restriction stays null unless it
       * is set.
       */
      private Type type = Type.STRING;
      private DecisionInputRestrictionType restrictionType = DecisionInputRestrictionType.NONE;
      private TypedValue restriction;
      private String description;

      public InputBuilder id(Integer id) {
        this.id = id;
        return this;
      }

      public InputBuilder name(String name) {
        this.name = name;
        return this;
      }

      public InputBuilder type(Type type) {
        this.type = type;
        return this;
      }

      public InputBuilder restrictionType(DecisionInputRestrictionType restrictionType) {
        this.restrictionType = restrictionType;
        return this;
      }

      public InputBuilder restriction(TypedValue restriction) {
        this.restriction = restriction;
        return this;
      }

      public InputBuilder description(String description) {
        this.description = description;
        return this;
      }

      /**
       * Throws NullPointerException when id is unset. A missing name becomes "input" plus the id,
       * e.g. "input3". The defaults are written into the builder itself, so a later build() keeps
       * them even after the id changes.
       */
      public Input build() {
        Preconditions.checkNotNull(id);
        if (name == null) {
          name = "input" + id;
        }
        if (description == null) {
          description = "";
        }
        return new Input(this);
      }
    }
  }

  /**
   * Has the same shape as Input, with a returnListType flag in place of a description.
   */
  public static final class Output {
    private final Integer id;
    private final String name;
    private final Type type;
    private final DecisionOutputRestrictionType restrictionType;
    private final TypedValue restriction;
    private final boolean returnListType;

    private Output(OutputBuilder outputBuilder) {
      id = outputBuilder.id;
      name = outputBuilder.name;
      type = outputBuilder.type;
      restrictionType = outputBuilder.restrictionType;
      restriction = outputBuilder.restriction;
      returnListType = outputBuilder.returnListType;
    }

    public static OutputBuilder builder() {
      return new OutputBuilder();
    }

    public static final class OutputBuilder {
      private Integer id;
      private String name;
      private Type type = Type.STRING;
      private DecisionOutputRestrictionType restrictionType = DecisionOutputRestrictionType.NONE;
      private TypedValue restriction;
      /**
       * Defaults to false, so an output column is not marked as returning a list unless it is set.
       */
      private boolean returnListType = false;

      public OutputBuilder id(Integer id) {
        this.id = id;
        return this;
      }

      public OutputBuilder name(String name) {
        this.name = name;
        return this;
      }

      public OutputBuilder type(Type type) {
        this.type = type;
        return this;
      }

      public OutputBuilder returnListType(boolean returnListType) {
        this.returnListType = returnListType;
        return this;
      }

      public OutputBuilder restrictionType(DecisionOutputRestrictionType restrictionType) {
        this.restrictionType = restrictionType;
        return this;
      }

      public OutputBuilder restriction(TypedValue restriction) {
        this.restriction = restriction;
        return this;
      }

      /**
       * Throws NullPointerException when id is unset. A missing name becomes "output" plus the id
       * and is stored in the builder, just as in InputBuilder.
       */
      public Output build() {
        Preconditions.checkNotNull(id);
        if (name == null) {
          name = "output" + id;
        }
        return new Output(this);
      }
    }
  }
}
