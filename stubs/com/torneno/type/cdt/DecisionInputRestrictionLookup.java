// Stand-in for the platform's generated CDT wrapper of DecisionInputRestrictionLookup: the allowed values restriction of an input column. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionInputRestrictionLookupConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionInputRestrictionLookupConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionInputRestrictionLookup extends RestrictionLookupWrapper {
  public DecisionInputRestrictionLookup(TypeService typeService) {
    super(DecisionInputRestrictionLookupConstants.QNAME, DecisionInputRestrictionLookupConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionInputRestrictionLookup(TypedValue typedValue, TypeService typeService) {
    super(DecisionInputRestrictionLookupConstants.QNAME, DecisionInputRestrictionLookupConstants.FIELD_NAMES.length, typedValue, typeService);
  }
}
