/*
 * Rewrites a decision's definition so that user references are stored as UUIDs instead of
 * usernames. The transformer is fetched from the application context when the migration is
 * constructed. migrate rejects content that is not a Decision, then runs the conversion as admin.
 * It passes a supplier that yields a new random UUID string as the cache key.
 */
package com.torneno.decisiondesigner.migration;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.decisiondesigner.DecisionUserReferenceTransformer;
import com.torneno.migration.Migration;
import com.torneno.rules.decisions.Decision;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.content.Content;

import java.util.UUID;

/**
 * Migration to update user references in Decision CDTs from usernames to UUIDs
 */
public class ConvertUsernamesToUuidsDecisionMigration implements Migration {

  /**
   * Name reported by getName.
   */
  static final String MIGRATION_NAME = "ConvertUsernamesToUuidsDecisions";

  private final DecisionUserReferenceTransformer decisionUserReferenceTransformer;

  ConvertUsernamesToUuidsDecisionMigration() {
    // The bean lookup happens at construction, so the application context must be ready before
    // this migration is instantiated.
    this.decisionUserReferenceTransformer = ApplicationContextHolder.getBean(DecisionUserReferenceTransformer.class);
  }

    @Override
    public void migrate(final Content content) {
    if (!(content instanceof Decision)) {
      throw new IllegalArgumentException("Expected content to be of type Decision, but was "
              + content.getClass().getSimpleName());
    }
      final Decision decision = (Decision) content;
    // The conversion runs as admin, and the definition is replaced with its result.
    SpringSecurityContextHelper.runAsAdmin(() -> decision.setDefinition(decisionUserReferenceTransformer.convertUsernamesToUserUuidsOnImportOrMigration(
            decision.getDefinition(),
            decision.getUuid(),
            () -> UUID.randomUUID().toString()
    )));
    }

    @Override
  public String getName() {
    return MIGRATION_NAME;
  }
}
