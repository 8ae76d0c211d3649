// Stand-in for the platform's list of a decision's output metadata entries.
package com.torneno.rules.decisions.outputs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DecisionOutputMetadataList extends ArrayList<DecisionOutputMetadata> {
  /** Entries by output id; a later entry for the same id wins. */
  public Map<Integer, DecisionOutputMetadata> mapOutputIdToMetadata() {
    Map<Integer, DecisionOutputMetadata> map = new LinkedHashMap<>();
    for (DecisionOutputMetadata m : this) {
      map.put(m.getOutputId(), m);
    }
    return map;
  }
}
