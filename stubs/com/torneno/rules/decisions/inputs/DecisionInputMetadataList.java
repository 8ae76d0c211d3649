// Stand-in for the platform's list of a decision's input metadata entries.
package com.torneno.rules.decisions.inputs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DecisionInputMetadataList extends ArrayList<DecisionInputMetadata> {
  /** Entries by input id; a later entry for the same id wins. */
  public Map<Integer, DecisionInputMetadata> mapInputIdToMetadata() {
    Map<Integer, DecisionInputMetadata> map = new LinkedHashMap<>();
    for (DecisionInputMetadata m : this) {
      map.put(m.getInputId(), m);
    }
    return map;
  }
}
