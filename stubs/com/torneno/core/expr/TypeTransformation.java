// Stand-in for the platform's choice of how type references in an expression are rewritten: by namespace
// ('type!{ns}Name') to by id ('type!#id'), or back.
package com.torneno.core.expr;

public enum TypeTransformation {
  /** 'type!{ns}Name' (and 'type!{ns}Name?list') to 'type!#id'; an unknown type fails. */
  TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION,
  /** 'type!#id' to 'type!{ns}Name' (a list type to 'type!{ns}Name?list'); an unknown id fails. */
  TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES
}
