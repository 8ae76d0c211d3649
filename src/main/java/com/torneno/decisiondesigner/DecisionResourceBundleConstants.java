/*
 * Holds one resource bundle name constant for decision designer text; the class cannot be
 * instantiated.
 */
package com.torneno.decisiondesigner;

public final class DecisionResourceBundleConstants {

  private DecisionResourceBundleConstants() {
  }

  public static final String I18N_BUNDLE_NAME = "text.java.com.torneno.core.designer.decision";
}
