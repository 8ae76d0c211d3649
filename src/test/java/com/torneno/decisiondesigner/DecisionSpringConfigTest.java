/*
 * Starts the shared host context and checks that one registered designer function answers:
 * BETWEEN_INCLUSIVE takes two values.
 */
package com.torneno.decisiondesigner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecisionSpringConfigTest {
  @Test
  public void contextStartsAndEvaluatesARegisteredFunction() {
    assertEquals(2, HostContext.eval("sys!decisiondesigner_getNumberOfValuesForOperator(\"BETWEEN_INCLUSIVE\")").intValue());
  }
}
