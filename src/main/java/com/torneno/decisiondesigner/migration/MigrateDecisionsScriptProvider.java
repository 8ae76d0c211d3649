/*
 * Supplies the decision migrations to the base migration provider, tagged as
 * MigrationType.DECISION. The public-facing constructors both route to the private one, which
 * passes this class's logger.
 */
package com.torneno.decisiondesigner.migration;

import com.torneno.migration.Migration;
import com.torneno.migration.MigrationScriptProvider;
import com.torneno.migration.MigrationType;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

class MigrateDecisionsScriptProvider extends MigrationScriptProvider {
    private static final Logger LOG = Logger.getLogger(MigrateDecisionsScriptProvider.class);

    MigrateDecisionsScriptProvider() {
        // The list runs in this order: allowed-value expressions are externalized before usernames
        // are converted to UUIDs.
        this(Lists.newArrayList(
                new ExternalizeDecisionAllowedValuesMigration(),
                new ConvertUsernamesToUuidsDecisionMigration()));
    }

    MigrateDecisionsScriptProvider(final List<Migration> decisionMigrations) {
        this(LOG, decisionMigrations);
    }

    /**
     * Every construction path ends here, so the DECISION type and logger are always applied.
     */
    private MigrateDecisionsScriptProvider(final Logger log, final List<Migration> migrations) {
        super(log, migrations, MigrationType.DECISION);
    }
}
