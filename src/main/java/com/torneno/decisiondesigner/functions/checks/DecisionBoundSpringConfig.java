/*
 * Spring configuration that builds the bound-checking helpers and the two table checks that use
 * them. It registers five type helpers and thirteen operator helpers, none of which take
 * constructor arguments. BoundUtilities receives the helpers as lists along with a TypeService.
 * BoundUtilities is then handed to both DecisionUniqueCheck and DecisionCompleteCheck. The
 * configuration imports TypeSpringConfig, so the beans that class defines are available in the
 * same context.
 */
package com.torneno.decisiondesigner.functions.checks;

import com.torneno.decisiondesigner.functions.checks.operators.AnyBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.BetweenExclusiveBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.BetweenInclusiveBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.EqualsBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.GreaterThanBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.GreaterThanEqualsBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.InBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.IsNullBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.LessThanBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.LessThanEqualsBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.NotBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.NotInBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.NotNullBoundHelper;
import com.torneno.decisiondesigner.functions.checks.operators.OperatorBoundHelper;
import com.torneno.decisiondesigner.functions.checks.type.BooleanBoundsHelper;
import com.torneno.decisiondesigner.functions.checks.type.DateBoundsHelper;
import com.torneno.decisiondesigner.functions.checks.type.DecimalBoundsHelper;
import com.torneno.decisiondesigner.functions.checks.type.IntegerBoundsHelper;
import com.torneno.decisiondesigner.functions.checks.type.TextBoundsHelper;
import com.torneno.decisiondesigner.functions.checks.type.TypeBoundsHelper;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeSpringConfig;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(TypeSpringConfig.class)
public class DecisionBoundSpringConfig {

  /**
   * The type helpers from here through textBoundsHelper each cover one kind of input value and
   * need no collaborators.
   */
  @Bean
  public IntegerBoundsHelper integerBoundsHelper() {
    return new IntegerBoundsHelper();
  }

  @Bean
  public DateBoundsHelper dateBoundsHelper() {
    return new DateBoundsHelper();
  }

  @Bean
  public DecimalBoundsHelper decimalBoundsHelper() {
    return new DecimalBoundsHelper();
  }

  @Bean
  public BooleanBoundsHelper booleanBoundsHelper() {
    return new BooleanBoundsHelper();
  }

  @Bean
  public TextBoundsHelper textBoundsHelper() {
    return new TextBoundsHelper();
  }

  /**
   * The operator helpers from here through notInBoundHelper are plain no-argument instances; none
   * of them is referenced by name elsewhere in this class.
   */
  @Bean
  public AnyBoundHelper anyBoundHelper() {
    return new AnyBoundHelper();
  }

  @Bean
  public BetweenInclusiveBoundHelper betweenInclusiveBoundHelper() {
    return new BetweenInclusiveBoundHelper();
  }

  @Bean
  public BetweenExclusiveBoundHelper betweenExclusiveBoundHelper() {
    return new BetweenExclusiveBoundHelper();
  }

  @Bean
  public EqualsBoundHelper equalsBoundHelper() {
    return new EqualsBoundHelper();
  }

  @Bean
  public GreaterThanBoundHelper greaterThanBoundHelper() {
    return new GreaterThanBoundHelper();
  }

  @Bean
  public GreaterThanEqualsBoundHelper greaterThanEqualsBoundHelper() {
    return new GreaterThanEqualsBoundHelper();
  }

  @Bean
  public InBoundHelper inBoundHelper() {
    return new InBoundHelper();
  }

  @Bean
  public IsNullBoundHelper isNullBoundHelper() {
    return new IsNullBoundHelper();
  }

  @Bean
  public NotNullBoundHelper notNullBoundHelper() {
    return new NotNullBoundHelper();
  }

  @Bean
  public LessThanBoundHelper lessThanBoundHelper() {
    return new LessThanBoundHelper();
  }

  @Bean
  public LessThanEqualsBoundHelper lessThanEqualsBoundHelper() {
    return new LessThanEqualsBoundHelper();
  }

  @Bean
  public NotBoundHelper notBoundHelper() {
    return new NotBoundHelper();
  }

  @Bean
  public NotInBoundHelper notInBoundHelper() {
    return new NotInBoundHelper();
  }

  /**
   * Spring fills each List parameter with every bean of that element type in the context. A helper
   * reaches BoundUtilities only by implementing TypeBoundsHelper or OperatorBoundHelper; no method
   * call here names it. TypeService is resolved from the context, which includes the beans of the
   * imported TypeSpringConfig.
   */
  @Bean
  public BoundUtilities boundUtilities(List<TypeBoundsHelper> typeHelpers,
      List<OperatorBoundHelper> boundHelpers, TypeService typeService) {
    return new BoundUtilities(typeHelpers, boundHelpers, typeService);
  }

  @Bean
  public DecisionUniqueCheck decisionUniqueCheck(BoundUtilities boundUtilities) {
    return new DecisionUniqueCheck(boundUtilities);
  }

  @Bean
  public DecisionCompleteCheck decisionCompleteCheck(BoundUtilities boundUtilities) {
    return new DecisionCompleteCheck(boundUtilities);
  }

}
