// Stand-in for the platform's stored metadata of one decision output: its type name and allowed labels/values expressions.
package com.torneno.rules.decisions.outputs;

public class DecisionOutputMetadata {
  private Integer outputId;
  private String nameRef;
  private String typeName;
  private String allowedLabelsExpr;
  private String allowedValuesExpr;

  public DecisionOutputMetadata copy() {
    DecisionOutputMetadata copy = new DecisionOutputMetadata();
    copy.outputId = outputId;
    copy.nameRef = nameRef;
    copy.typeName = typeName;
    copy.allowedLabelsExpr = allowedLabelsExpr;
    copy.allowedValuesExpr = allowedValuesExpr;
    return copy;
  }

  public Integer getOutputId() { return outputId; }
  public void setOutputId(Integer outputId) { this.outputId = outputId; }
  public String getNameRef() { return nameRef; }
  public void setNameRef(String nameRef) { this.nameRef = nameRef; }
  public String getTypeName() { return typeName; }
  public void setTypeName(String typeName) { this.typeName = typeName; }
  public String getAllowedLabelsExpr() { return allowedLabelsExpr; }
  public void setAllowedLabelsExpr(String allowedLabelsExpr) { this.allowedLabelsExpr = allowedLabelsExpr; }
  public String getAllowedValuesExpr() { return allowedValuesExpr; }
  public void setAllowedValuesExpr(String allowedValuesExpr) { this.allowedValuesExpr = allowedValuesExpr; }
}
