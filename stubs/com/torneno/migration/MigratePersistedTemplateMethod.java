// Stand-in for the platform's template that migrates persisted content: for every stored content object of the
// provider's migration type (current version), runs each of the provider's migrations in order on it and saves
// it back as a new current version.
package com.torneno.migration;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;

import java.util.List;

import org.apache.log4j.Logger;

public class MigratePersistedTemplateMethod {
  private final MigrationScriptProvider provider;
  private final Logger log;

  public MigratePersistedTemplateMethod(MigrationScriptProvider provider, Logger log) {
    this.provider = provider;
    this.log = log;
  }

  /** Runs the migrations; returns the number of content objects migrated and saved. */
  public int finish() throws Exception {
    ContentService contentService = ApplicationContextHolder.getBean(LegacyServiceProvider.class).getContentService();
    List<? extends Content> contents = contentService.getCurrentVersions(provider.getMigrationType().getContentClass());
    for (Content content : contents) {
      for (Migration migration : provider.getMigrations()) {
        migration.migrate(content);
      }
      contentService.createVersion(content, null);
    }
    log.info("Migrated " + contents.size() + " " + provider.getMigrationType() + " object(s) with "
        + provider.getMigrations().size() + " migration(s)");
    return contents.size();
  }
}
