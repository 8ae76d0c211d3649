/*
 * A config object that runs the decision migrations. When finish is called, it hands its script
 * provider to the persisted-migration template along with this class's logger.
 */
package com.torneno.decisiondesigner.migration;

import com.torneno.common.config.ConfigObject;
import com.torneno.migration.MigratePersistedTemplateMethod;
import com.torneno.migration.Migration;

import java.util.List;

import org.apache.log4j.Logger;

public class MigrateDecisions extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(MigrateDecisions.class);

  private final MigrateDecisionsScriptProvider scriptProvider;

  /**
   * No-arg constructor using the default migrations.
   */
  public MigrateDecisions() {
    // Uses the provider's default migration list.
    scriptProvider = new MigrateDecisionsScriptProvider();
  }

  /**
   * Constructor specifying the list of available migrations.
   */
  MigrateDecisions(final List<Migration> decisionMigrations){
    // Lets a custom migration list replace the defaults.
    scriptProvider = new MigrateDecisionsScriptProvider(decisionMigrations);
  }

  public void finish() throws Exception {
    // A new template is built on each finish call, so repeated calls run the template again.
    MigratePersistedTemplateMethod template = new MigratePersistedTemplateMethod(scriptProvider, LOG);
    template.finish();
  }


}
