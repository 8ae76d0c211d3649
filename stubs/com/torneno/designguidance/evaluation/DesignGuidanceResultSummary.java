// Stand-in for the platform's design guidance summary: the results for one object plus whether any expression failed to parse.
package com.torneno.designguidance.evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DesignGuidanceResultSummary {
  private final List<DesignGuidanceResult> results;
  private final boolean hasParseError;

  private DesignGuidanceResultSummary(List<DesignGuidanceResult> results, boolean hasParseError) {
    this.results = Collections.unmodifiableList(new ArrayList<>(results));
    this.hasParseError = hasParseError;
  }

  public static DesignGuidanceResultSummary buildSummary(List<DesignGuidanceResult> results, boolean hasParseError) {
    return new DesignGuidanceResultSummary(results, hasParseError);
  }

  public List<DesignGuidanceResult> getResults() {
    return results;
  }

  public boolean hasParseError() {
    return hasParseError;
  }

  @Override
  public String toString() {
    return "DesignGuidanceResultSummary" + results + (hasParseError ? " (parse error)" : "");
  }
}
