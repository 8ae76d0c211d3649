/*
 * Holds a completeness result: the optional overall covered range and the list of gaps. Both are
 * stored exactly as passed in.
 */
package com.torneno.decisiondesigner.functions.checks;

import java.util.List;
import java.util.Optional;

public class OverallRangeAndMissingRanges {

  private final Optional<Range> optionalOverallRange;
  private final List<Range> missingRanges;

  public OverallRangeAndMissingRanges(Optional<Range> optionalOverallRange,
      List<Range> missingRanges) {
    this.optionalOverallRange = optionalOverallRange;
    this.missingRanges = missingRanges;
  }

  public Optional<Range> getOverallRange() {
    return this.optionalOverallRange;
  }

  public List<Range> getMissingRanges() {
    return this.missingRanges;
  }


}
