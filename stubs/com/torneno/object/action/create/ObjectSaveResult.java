// Stand-in for the platform's result of saving or cloning an object: the saved object's identifier.
package com.torneno.object.action.create;

import com.torneno.core.expr.portable.Value;

public class ObjectSaveResult {
  private final Value identifier;

  public ObjectSaveResult(Value identifier) {
    this.identifier = identifier;
  }

  /** The saved object's id. */
  public Number getIdentifier() {
    return (Number) identifier.getValue();
  }

  @Override
  public String toString() {
    return "ObjectSaveResult{" + identifier + "}";
  }
}
