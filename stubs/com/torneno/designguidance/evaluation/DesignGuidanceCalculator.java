// Stand-in for the platform's design guidance calculator contract for one kind of object.
package com.torneno.designguidance.evaluation;

import java.util.List;

public interface DesignGuidanceCalculator<T> {
  DesignGuidanceResultSummary getDesignGuidance(T object);

  List<String> getKeys();

  Long getVersion();

  Long getType();
}
