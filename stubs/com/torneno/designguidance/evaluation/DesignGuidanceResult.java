// Stand-in for the platform's design guidance result: one guidance key, how often it was found, and its message parameters.
package com.torneno.designguidance.evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DesignGuidanceResult {
  private final String key;
  private final int occurrences;
  private final List<String> messageParameters;

  DesignGuidanceResult(String key, int occurrences, List<String> messageParameters) {
    this.key = key;
    this.occurrences = occurrences;
    this.messageParameters = Collections.unmodifiableList(new ArrayList<>(messageParameters));
  }

  public String getKey() {
    return key;
  }

  public int getOccurrences() {
    return occurrences;
  }

  public List<String> getMessageParameters() {
    return messageParameters;
  }

  @Override
  public String toString() {
    return key + " x" + occurrences + " " + messageParameters;
  }
}
