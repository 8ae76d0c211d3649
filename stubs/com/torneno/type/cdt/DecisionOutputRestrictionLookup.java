// Stand-in for the platform's generated CDT wrapper of DecisionOutputRestrictionLookup: the allowed values restriction of an output column. Wraps one TypedValue whose
// value is the record's field array, in the field order of DecisionOutputRestrictionLookupConstants.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.DecisionOutputRestrictionLookupConstants;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public class DecisionOutputRestrictionLookup extends RestrictionLookupWrapper {
  public DecisionOutputRestrictionLookup(TypeService typeService) {
    super(DecisionOutputRestrictionLookupConstants.QNAME, DecisionOutputRestrictionLookupConstants.FIELD_NAMES.length, typeService);
  }

  public DecisionOutputRestrictionLookup(TypedValue typedValue, TypeService typeService) {
    super(DecisionOutputRestrictionLookupConstants.QNAME, DecisionOutputRestrictionLookupConstants.FIELD_NAMES.length, typedValue, typeService);
  }
}
