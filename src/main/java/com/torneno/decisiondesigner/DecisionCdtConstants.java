/*
 * Resolves the platform Type handle for each decision-related CDT once, when the class
 * initializes, so callers can share constants instead of looking types up by qualified name. Most
 * handles come from the QNAME constant of that CDT's constants class. The hit policy, operator
 * type and the two restriction-type enums instead get a QName built here from one shared namespace
 * and the enum's simple class name. The class also defines four fixed integer positions.
 */
package com.torneno.decisiondesigner;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.DecisionDefinitionConstants;
import com.torneno.core.expr.portable.cdt.DecisionHitPolicy;
import com.torneno.core.expr.portable.cdt.DecisionInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionLookupConstants;
import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionOperatorConstants;
import com.torneno.core.expr.portable.cdt.DecisionOperatorType;
import com.torneno.core.expr.portable.cdt.DecisionOutputConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionLookupConstants;
import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionType;
import com.torneno.core.expr.portable.cdt.DecisionRuleConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleInputConstants;
import com.torneno.core.expr.portable.cdt.DecisionRuleOutputConstants;

import javax.xml.namespace.QName;

/**
 * CDT types for decisions
 */
public final class DecisionCdtConstants {

  /**
   * Holds only static constants, so no instance is ever created.
   */
  private DecisionCdtConstants() {}

  /**
   * Each Type.getType call here runs once, during class initialization, and the result is shared
   * by every caller.
   */
  public static final Type DECISION_DEFINITION_TYPE = Type.getType(DecisionDefinitionConstants.QNAME);
  public static final Type DECISION_INPUT_TYPE = Type.getType(DecisionInputConstants.QNAME);
  public static final Type DECISION_OPERATOR_TYPE = Type.getType(DecisionOperatorConstants.QNAME);
  public static final Type DECISION_OUTPUT_TYPE = Type.getType(DecisionOutputConstants.QNAME);
  public static final Type DECISION_RULE_TYPE = Type.getType(DecisionRuleConstants.QNAME);
  public static final Type DECISION_RULE_INPUT_TYPE = Type.getType(DecisionRuleInputConstants.QNAME);
  public static final Type DECISION_RULE_OUTPUT_TYPE = Type.getType(DecisionRuleOutputConstants.QNAME);
  public static final Type DECISION_INPUT_RESTRICTION_LOOKUP_TYPE = Type.getType(
      DecisionInputRestrictionLookupConstants.QNAME);
  public static final Type DECISION_OUTPUT_RESTRICTION_LOOKUP_TYPE = Type.getType(
      DecisionOutputRestrictionLookupConstants.QNAME);
    /**
     * The QName's local part is the enum's simple class name, e.g. "DecisionHitPolicy", so
     * renaming that enum class changes which type is looked up.
     */
    public static final QName DECISION_HIT_POLICY_QNAME = new QName("http://www.appian.com/ae/types/2009", DecisionHitPolicy.class.getSimpleName());
    /**
     * Must stay below its QName field: static fields initialize in textual order, and a forward
     * reference by simple name will not compile.
     */
    public static final Type DECISION_HIT_POLICY_TYPE = Type.getType(DECISION_HIT_POLICY_QNAME);

  public static final QName DECISION_OPERATOR_TYPE_QNAME = new QName("http://www.appian.com/ae/types/2009",
      DecisionOperatorType.class.getSimpleName());
  public static final Type DECISION_OPERATOR_TYPE_TYPE =Type.getType(DECISION_OPERATOR_TYPE_QNAME);

  public static final QName DECISION_INPUT_RESTRICTION_TYPE_QNAME = new QName("http://www.appian.com/ae/types/2009",
    DecisionInputRestrictionType.class.getSimpleName());
  public static final Type DECISION_INPUT_RESTRICTION_TYPE_TYPE = Type.getType(DECISION_INPUT_RESTRICTION_TYPE_QNAME);

  public static final QName DECISION_OUTPUT_RESTRICTION_TYPE_QNAME = new QName("http://www.appian.com/ae/types/2009",
    DecisionOutputRestrictionType.class.getSimpleName());
  public static final Type DECISION_OUTPUT_RESTRICTION_TYPE_TYPE = Type.getType(DECISION_OUTPUT_RESTRICTION_TYPE_QNAME);

  /**
   * Four distinct positions, 0 to 3: both label slots come before the value slots, and within each
   * pair the allowed-values slot comes before the expression slot.
   */
  public static final int LABEL_ALLOWED_VALUES_INDEX = 0;
  public static final int LABEL_EXPRESSION_INDEX = 1;
  public static final int VALUE_ALLOWED_VALUES_INDEX = 2;
  public static final int VALUE_EXPRESSION_INDEX = 3;
}
