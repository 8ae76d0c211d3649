// Stand-in for the platform's design guidance item found in one expression: the guidance key and its
// detail text. Created and read by the DesignGuidanceExpressionCalculator / DesignGuidanceCalculatorUtils
// stand-ins; src/main only collects them in lists.
package com.torneno.type.cdt.value;

public class DesignGuidanceExpression {
  private final String key;
  private final String detail;

  public DesignGuidanceExpression(String key, String detail) {
    this.key = key;
    this.detail = detail;
  }

  public String getKey() {
    return key;
  }

  public String getDetail() {
    return detail;
  }
}
