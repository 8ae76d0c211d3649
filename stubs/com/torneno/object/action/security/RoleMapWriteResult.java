// Stand-in for the platform's result of writing role maps: which identifiers succeeded, which named no object and
// which the user may not change.
package com.torneno.object.action.security;

import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.List;

public class RoleMapWriteResult {
  private final List<Value> successIds;
  private final List<Value> invalidIds = new ArrayList<>();
  private final List<Value> insufficientPrivilegesIds = new ArrayList<>();

  private RoleMapWriteResult(int expectedSize) {
    successIds = new ArrayList<>(expectedSize);
  }

  public static RoleMapWriteResult getResultWithExpectedSize(int expectedSize) {
    return new RoleMapWriteResult(expectedSize);
  }

  public void addSuccessId(Value id) {
    successIds.add(id);
  }

  public void addInvalidId(Value id) {
    invalidIds.add(id);
  }

  public void addInsufficientPrivilegesId(Value id) {
    insufficientPrivilegesIds.add(id);
  }

  public List<Value> getSuccessIds() {
    return successIds;
  }

  public List<Value> getInvalidIds() {
    return invalidIds;
  }

  public List<Value> getInsufficientPrivilegesIds() {
    return insufficientPrivilegesIds;
  }

  @Override
  public String toString() {
    return "RoleMapWriteResult{success=" + successIds + ", invalid=" + invalidIds + ", insufficientPrivileges="
        + insufficientPrivilegesIds + "}";
  }
}
