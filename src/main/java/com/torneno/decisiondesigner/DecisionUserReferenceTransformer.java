package com.torneno.decisiondesigner;

import com.torneno.type.cdt.DecisionDefinition;
import com.google.common.base.Strings;

import java.util.function.Supplier;

public class DecisionUserReferenceTransformer {

  private final DecisionExpressionConverter decisionDefinitionConverter;

  /**
   * Package-private, so instances come from this package.
   */
  DecisionUserReferenceTransformer(DecisionExpressionConverter decisionDefinitionConverter) {
    this.decisionDefinitionConverter = decisionDefinitionConverter;
  }

  /**
   * @param decisionDefinitionWithUsernames decision rule resource data
   * @param ruleUuid the decision rule uuid
   * @param cacheKeySupplier the user resolution cache key supplier.  Key is only needed in the case of the conversion actually
   * occurring and thus we need it, otherwise we should avoid blocking calls regardless.
   * @return string with usernames replaced with multi-user resolved uuids
   */
  public String convertUsernamesToUserUuidsOnImportOrMigration(String decisionDefinitionWithUsernames,
                                  String ruleUuid,
                                  Supplier<String> cacheKeySupplier) {
    return rewriteDecisionExpression(decisionDefinitionWithUsernames, ruleUuid, false, cacheKeySupplier);
  }

  /**
   * @param decisionDefinitionWithUuids decision rule resource data
   * @param ruleUuid the decision rule uuid
   * @param cacheKeySupplier the user resolution cache key supplier.  Key is only needed in the case of the conversion actually
   * occurring and thus we need it, otherwise we should avoid blocking calls regardless.
   * @return string with multi-user resolved uuids replaced with usernames
   */
  public String convertUserUuidsToUsernamesForExport(String decisionDefinitionWithUuids,
                                                     String ruleUuid,
                                                     Supplier<String> cacheKeySupplier) {
    return rewriteDecisionExpression(decisionDefinitionWithUuids, ruleUuid, true, cacheKeySupplier);
  }

  /**
   * Both public conversions share this method. uuidsToUsernames is true for export and false for
   * import or migration.
   */
  private String rewriteDecisionExpression(String decisionExpression,
                                           String ruleUuid,
                                           boolean uuidsToUsernames,
                                           Supplier<String> cacheKeySupplier) {
    // A null or empty expression is returned as given, without parsing and without calling the
    // supplier.
    if (Strings.isNullOrEmpty(decisionExpression)) {
      return decisionExpression;
    }
    // The last flag is the inverse of the direction, so it is true only when the input holds
    // usernames. The middle flag is always true.
    final DecisionDefinition decisionCdt = decisionDefinitionConverter.parseDefinitionFromExpression(
        decisionExpression, true, !uuidsToUsernames);
    // The supplier is called once, here, after the empty check, so a possibly blocking key lookup
    // happens only when a conversion really runs.
    return decisionDefinitionConverter.toExpression(decisionCdt, cacheKeySupplier.get(), ruleUuid, uuidsToUsernames);
  }


}
