/*
 * Declares the rule service for decisions, pairing Decision content with DecisionDefinition and
 * making Type.DECISION the default identifier type.
 */
package com.torneno.decisiondesigner.service;

import com.torneno.core.expr.portable.Type;
import com.torneno.rules.RuleService;
import com.torneno.rules.decisions.Decision;
import com.torneno.type.cdt.DecisionDefinition;

/**
 * Interface for services providing access to Decision objects 
 */
public interface DecisionService extends RuleService<Decision, DecisionDefinition> {

  @Override
default Type<Integer> getIdentifierType() {
    return Type.DECISION;
  }

}
