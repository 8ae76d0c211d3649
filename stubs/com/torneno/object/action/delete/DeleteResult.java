// Stand-in for the platform's result of deleting one object: its id, and why it failed if it did.
package com.torneno.object.action.delete;

import com.torneno.suiteapi.type.TypedValue;

public class DeleteResult {
  private final TypedValue id;
  private final String error;

  private DeleteResult(TypedValue id, String error) {
    this.id = id;
    this.error = error;
  }

  public static DeleteResult success(TypedValue id) {
    return new DeleteResult(id, null);
  }

  public static DeleteResult failure(TypedValue id, String error) {
    return new DeleteResult(id, error);
  }

  public TypedValue getId() {
    return id;
  }

  public boolean isSuccess() {
    return error == null;
  }

  /** Why the delete failed, or null when it succeeded. */
  public String getError() {
    return error;
  }

  @Override
  public String toString() {
    return "DeleteResult{" + id + (error == null ? ", deleted" : ", failed: " + error) + "}";
  }
}
