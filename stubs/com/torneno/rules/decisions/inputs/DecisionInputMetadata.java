// Stand-in for the platform's stored metadata of one decision input: its allowed labels/values expressions.
package com.torneno.rules.decisions.inputs;

public class DecisionInputMetadata {
  private Integer inputId;
  private String nameRef;
  private String allowedLabelsExpr;
  private String allowedValuesExpr;

  public DecisionInputMetadata copy() {
    DecisionInputMetadata copy = new DecisionInputMetadata();
    copy.inputId = inputId;
    copy.nameRef = nameRef;
    copy.allowedLabelsExpr = allowedLabelsExpr;
    copy.allowedValuesExpr = allowedValuesExpr;
    return copy;
  }

  public Integer getInputId() { return inputId; }
  public void setInputId(Integer inputId) { this.inputId = inputId; }
  public String getNameRef() { return nameRef; }
  public void setNameRef(String nameRef) { this.nameRef = nameRef; }
  public String getAllowedLabelsExpr() { return allowedLabelsExpr; }
  public void setAllowedLabelsExpr(String allowedLabelsExpr) { this.allowedLabelsExpr = allowedLabelsExpr; }
  public String getAllowedValuesExpr() { return allowedValuesExpr; }
  public void setAllowedValuesExpr(String allowedValuesExpr) { this.allowedValuesExpr = allowedValuesExpr; }
}
