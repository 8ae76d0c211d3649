/*
 * Defines the CSV header and the row values for periodic decision metrics. The DecisionColumn
 * constants fix the header labels, which Layout joins after a leading Timestamp column. They also
 * fix the order in which getStatsAsList reads values from a DecisionStats snapshot. Both walk
 * DecisionColumn.values(), so each data row lines up with the header by declaration order.
 */
package com.torneno.decisiondesigner.monitoring;

import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class DecisionMetrics {
  private DecisionMetrics() { // Avoid instantiation
  }

  /**
   * Declaration order is the column order of the CSV output. Adding a column means adding a
   * constant here and a matching case in getDataForColumn. The row labels describe the rule-count
   * buckets that DecisionStats fills: 25 rules or fewer is low, 26 to 50 is medium, and above 50
   * is large.
   */
  public static enum DecisionColumn {
    AVERAGE_NUM_ROWS("Average Number of Rows"),
    MAX_NUM_ROWS("Max Number of Rows"),
    DECISIONS_WITH_LOW_NUMBER_OF_ROWS("Decisions With 25 Rows or Less"),
    DECISIONS_WITH_MEDIUM_NUMBER_OF_ROWS("Decisions With 26 to 50 Rows"),
    DECISIONS_WITH_LARGE_NUMBER_OF_ROWS("Decisions With More Than 50 Rows"),
    AVERAGE_NUM_INPUTS("Average Number of Inputs"),
    MAX_NUM_INPUTS("Max Number of Inputs"),
    AVERAGE_NUM_OUTPUTS("Average Number of Outputs"),
    MAX_NUM_OUTPUTS("Max Number of Outputs"),
    DECISIONS_USING_LIST_OF_VALUES_INPUTS("Decisions Using List of Values for Inputs"),
    DECISIONS_USING_LIST_OF_VALUES_OUTPUTS("Decisions Using List of Values for Outputs"),
    DECISIONS_USING_APPIAN_OBJECT_OUTPUTS("Decisions Using Appian Object Outputs"),
    DECISIONS_USING_BETWEEN_OPERATOR("Decisions Using Between Exclusive Operator"),
    UNIQUE_HIT_POLICY_DECISIONS("Unique Hit Policy Decisions"),
    RULE_ORDER_HIT_POLICY_DECISIONS("Rule Order Hit Policy Decisions"),
    FIRST_HIT_POLICY_DECISIONS("First Hit Policy Decisions");

    /**
     * Header text for the column, set once by the constructor.
     */
    private String label;

    private DecisionColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  public static class Layout extends CsvLayout {
    public Layout() {
      List<String> columns = new ArrayList<>();
      columns.add("Timestamp"); // Added automatically by the logger, but we need it in the schema
      for (DecisionColumn column : DecisionColumn.values()) {
        columns.add(column.getColumnName());
      }
      // Produces one comma-separated header with seventeen names: Timestamp, then the sixteen
      // constant labels, as in "Timestamp,Average Number of Rows,Max Number of Rows,...".
      setColumnNames(StringUtils.join(columns, ","));
      setAddTimestamp(true);
    }
  }

  /**
   * Holds sixteen values with no timestamp entry. They match the header minus its leading
   * Timestamp column, so their order must stay tied to DecisionColumn.values().
   */
  public static List<Object> getStatsAsList(DecisionStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (DecisionColumn column : DecisionColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  /**
   * Maps each column to the DecisionStats getter that holds its value, and the "Rows" columns read
   * the rule counts. Every current constant has a case, so the null default is reached only by a
   * constant added without one, and that position of the list would then hold null.
   */
  private static Object getDataForColumn(DecisionStats stats, DecisionColumn column) {
    switch (column) {
      case AVERAGE_NUM_ROWS:
        return stats.getAverageNumberOfRules();
      case MAX_NUM_ROWS:
        return stats.getMaxNumberOfRules();
      case DECISIONS_WITH_LOW_NUMBER_OF_ROWS:
        return stats.getDecisionsWithLowNumberOfRules();
      case DECISIONS_WITH_MEDIUM_NUMBER_OF_ROWS:
        return stats.getDecisionsWithMediumNumberOfRules();
      case DECISIONS_WITH_LARGE_NUMBER_OF_ROWS:
        return stats.getDecisionsWithLargeNumberOfRules();
      case AVERAGE_NUM_INPUTS:
        return stats.getAverageNumberOfInputs();
      case MAX_NUM_INPUTS:
        return stats.getMaxNumberOfInputs();
      case AVERAGE_NUM_OUTPUTS:
        return stats.getAverageNumberOfOutputs();
      case MAX_NUM_OUTPUTS:
        return stats.getMaxNumberOfOutputs();
      case DECISIONS_USING_LIST_OF_VALUES_INPUTS:
        return stats.getDecisionsUsingListOfValuesInputs();
      case DECISIONS_USING_LIST_OF_VALUES_OUTPUTS:
        return stats.getDecisionsUsingListOfValuesOutputs();
      case DECISIONS_USING_APPIAN_OBJECT_OUTPUTS:
        return stats.getDecisionsUsingAppianObjectOutputs();
      case DECISIONS_USING_BETWEEN_OPERATOR:
        return stats.getDecisionsUsingBetweenExclusiveOperator();
      case UNIQUE_HIT_POLICY_DECISIONS:
        return stats.getUniqueHpDecisions();
      case RULE_ORDER_HIT_POLICY_DECISIONS:
        return stats.getRuleOrderHpDecisions();
      case FIRST_HIT_POLICY_DECISIONS:
        return stats.getFirstHpDecisions();
      default:
        return null;
    }
  }
}
