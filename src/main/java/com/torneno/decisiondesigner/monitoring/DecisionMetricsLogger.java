/*
 * Gathers metrics across all decisions. It queries, as administrator, the current version of each
 * decision page by page, reads each full definition by UUID and feeds it into a
 * DecisionStatsBuilder. Decisions that fail to read are logged and left out, so the averages and
 * counts cover only the ones read.
 */
package com.torneno.decisiondesigner.monitoring;

import com.torneno.common.query.Filter;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.portable.Type;
import com.torneno.decisiondesigner.DecisionObjectType;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectSelectionSelectorImpl;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.system.LabelValue;

import java.util.List;

import org.apache.log4j.Logger;

public class DecisionMetricsLogger {
  private static final Logger LOG = Logger.getLogger(DecisionMetricsLogger.class);
  /**
   * Equality filter on the version-number property against ContentConstants.VERSION_CURRENT,
   * passed to the selector for every page of the query.
   */
  public static final Filter LATEST_VERSION_FILTER = TypedValueQuery.TypedValueBuilder.FilterOpLiteral.eq(
      ObjectPropertyName.VERSION_NUMBER.getParameterName(),
      new TypedValue(AppianTypeLong.INTEGER, ContentConstants.VERSION_CURRENT));
  private DecisionObjectType decisionObjectType;

  public DecisionMetricsLogger(DecisionObjectType decisionObjectType) {
    this.decisionObjectType = decisionObjectType;
  }

  public DecisionStats getDecisionStats() {
    // Label-value record that pairs the type property name with the decision type value.
    // Select.getSelector turns it into selectors, and only the first of them is passed to the
    // selector below.
    com.torneno.core.data.Record selectRecord = new com.torneno.core.data.Record(Type.getType(LabelValue.QNAME),
        new Object[]{
            ObjectPropertyName.TYPE.getParameterName(),
            new Variant[]{new Variant(Type.TYPE.valueOf(Type.DECISION))}
    });


    List<Select> select = Select.getSelector(new FieldAddressable[] { selectRecord } );

    int currentStartIndex = 0;
    // The query runs under the administrator service context built here, not under any caller's
    // context.
    AppianScriptContext scriptContext = AppianScriptContextBuilder.init()
        .serviceContext(ServiceContextFactory.getAdministratorServiceContext())
        .build();
    AppianObjectSelectionSelectorImpl selector = new AppianObjectSelectionSelectorImpl(LATEST_VERSION_FILTER, new SelectContext(scriptContext), select.get(0));
    int numDecisionsInPage;
    DecisionStats.DecisionStatsBuilder decisionStatsBuilder = DecisionStats.DecisionStatsBuilder.builder();

    // Read the latest versions of all decisions, one page at a time
    do {
      // Each page holds up to 100 rows from currentStartIndex and fetches only UUID and version
      // number; the full definition is read separately by UUID.
      AppianObjectSelectionResult page = selector.getSelectionResult(new PagingInfo(currentStartIndex, 100), ObjectPropertyName.UUID, ObjectPropertyName.VERSION_NUMBER);
      numDecisionsInPage = page.getResultPage().getNumResults();

      for (Object dictObj : page.getResultPage().getResults()) {
        Dictionary dict = (Dictionary)dictObj;
        String uuid = (String)dict.getAtKey(ObjectPropertyName.UUID.getParameterName());
        try {
          // Each definition is added as soon as it is read, so the builder accumulates across all
          // pages.
          decisionStatsBuilder.addDecision(this.decisionObjectType.read(uuid));
        }
        catch (AppianObjectActionException e) {
          // The exception is only logged, so one unreadable decision does not stop the run or fail
          // the whole collection.
          LOG.warn("Unable to read decision " + uuid);
        }
      }

      // A page shorter than 100 ends the loop. For example, 250 decisions give pages at 0, 100 and
      // 200 with 100, 100 and 50 results, and the loop stops after the third. With exactly 200
      // decisions, a third, empty page is fetched before stopping.
      currentStartIndex += 100;
    } while (numDecisionsInPage == 100);

    return decisionStatsBuilder.build();
  }
}
