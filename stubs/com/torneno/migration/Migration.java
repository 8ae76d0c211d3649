// Stand-in for the platform's content migration step: changes one stored content object in place.
package com.torneno.migration;

import com.torneno.suiteapi.content.Content;

public interface Migration {
  void migrate(Content content);

  String getName();
}
