// Stand-in for the platform's error code catalogue: each code carries its own English message text.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
  APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST("The object does not exist, or it has been deleted."),
  APP_DESIGNER_ACTION_PERMISSION_DENIED("You do not have permission to perform this action on the object."),
  APP_DESIGNER_ACTION_UNEXPECTED_ERROR("An unexpected error occurred while performing the action."),
  APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED("You do not have permission to modify the object or its folder."),
  APP_DESIGNER_FOLDER_NOT_FOUND("The folder was not found, or the object does not exist."),
  APP_DESIGNER_NAME_REQUIRED("A name is required."),
  APP_DESIGNER_NAME_NOT_UNIQUE("An object of this type named \"{0}\" already exists."),
  DESIGN_OBJECT_LOCKED("The object \"{0}\" is locked by {1}, so it cannot be overwritten."),
  MOVE_CONTENT_ACTION_ILLEGAL_RECURSION("An object cannot be moved into itself or into one of its own descendants."),
  RULE_IMPORT_DUPLICATE_EXPRESSION("The rule \"{0}\" (uuid {1}) cannot be imported: a function with that name already exists."),
  CONTENT_INVALID("Invalid content: {0}"),
  CONTENT_INVALID_VERSION("Invalid content version: {0}"),
  CONTENT_ILLEGAL_RECURSION("Illegal move: {0}"),
  PRIVILEGE_DENIED("Insufficient privileges: {0}"),
  USER_INVALID("Invalid user: {0}"),
  DECISION_GENERIC_ERROR("An error occurred in the decision: {0}"),
  DECISION_EXEC_RUNTIME_VALUE_REQUIRED("A value is required for input \"{0}\" in row {1}."),
  DECISION_INPUT_BOUNDS_TOO_CLOSE("The range for input \"{0}\" in row {1} leaves no value between its two bounds."),
  DECISION_BETWEEN_BOUNDS_INVALID("For input \"{0}\" in row {1}, the lower bound must be less than the upper bound."),
  DECISION_FROM_BOUNDS_INVALID("For input \"{0}\" in row {1}, the \"from\" value must be less than the \"to\" value."),
  DECISION_DEFINITION_NOT_UNIQUE("The decision uses the unique hit policy, but more than one row can match the same inputs."),
  DECISION_INPUT_EXPR_DUPLICATE_VALUES("The expression returned duplicate values: {0}"),
  DECISION_INPUT_EXPR_EMPTY_LIST("The expression returned an empty list."),
  DECISION_INPUT_EXPR_INCORRECT_TYPE("The expression must return a list of type {0}, but it returned type {1}."),
  DECISION_INPUT_LITERAL_DUPLICATE_VALUES("The list contains duplicate values."),
  DECISION_INPUT_NULL_OR_EMPTY_VALUE_NOT_ALLOWED("The list must not contain null or empty values.");

  private final String text;

  ErrorCode(String text) {
    this.text = text;
  }

  /** The message text with its {n} placeholders, as LocaleFormatter reads it. */
  public String getText() {
    return text;
  }

  public String getMessage(LocaleFormatter formatter, Object... args) {
    return formatter.format(text, args);
  }
}
