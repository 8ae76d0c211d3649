// Stand-in for the platform's migration kinds: each names the stored content class its migrations run over.
package com.torneno.migration;

import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.content.Content;

public enum MigrationType {
  DECISION(Decision.class);

  private final Class<? extends Content> contentClass;

  MigrationType(Class<? extends Content> contentClass) {
    this.contentClass = contentClass;
  }

  public Class<? extends Content> getContentClass() {
    return contentClass;
  }
}
