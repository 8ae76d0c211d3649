// Stand-in for the platform's migration script provider: the ordered migrations of one migration type.
package com.torneno.migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrationScriptProvider {
  private final Logger log;
  private final List<Migration> migrations;
  private final MigrationType migrationType;

  protected MigrationScriptProvider(Logger log, List<Migration> migrations, MigrationType migrationType) {
    this.log = log;
    this.migrations = Collections.unmodifiableList(new ArrayList<>(migrations));
    this.migrationType = migrationType;
  }

  public Logger getLog() {
    return log;
  }

  public List<Migration> getMigrations() {
    return migrations;
  }

  public MigrationType getMigrationType() {
    return migrationType;
  }
}
