// Stand-in for the platform's builder of design guidance results.
package com.torneno.designguidance.evaluation;

import java.util.ArrayList;
import java.util.List;

public final class DesignGuidanceResultBuilder {
  private String key;
  private int occurrences = 1;
  private final List<String> messageParameters = new ArrayList<>();

  private DesignGuidanceResultBuilder() {
  }

  public static DesignGuidanceResultBuilder builder() {
    return new DesignGuidanceResultBuilder();
  }

  /** A new builder holding the given result's fields. */
  public static DesignGuidanceResultBuilder from(DesignGuidanceResult result) {
    DesignGuidanceResultBuilder b = new DesignGuidanceResultBuilder();
    b.key = result.getKey();
    b.occurrences = result.getOccurrences();
    b.messageParameters.addAll(result.getMessageParameters());
    return b;
  }

  /** The result list of an object that has no guidance. */
  public static List<DesignGuidanceResult> emptyDesignGuidanceResult() {
    return new ArrayList<>();
  }

  public DesignGuidanceResultBuilder key(String key) {
    this.key = key;
    return this;
  }

  public DesignGuidanceResultBuilder occurrences(int occurrences) {
    this.occurrences = occurrences;
    return this;
  }

  public DesignGuidanceResultBuilder messageParameters(List<String> params) {
    this.messageParameters.clear();
    this.messageParameters.addAll(params);
    return this;
  }

  public DesignGuidanceResult build() {
    return new DesignGuidanceResult(key, occurrences, messageParameters);
  }
}
