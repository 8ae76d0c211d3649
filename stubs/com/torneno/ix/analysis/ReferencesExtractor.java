// Stand-in for the platform's references extractor: walks the objects it is given and collects each object's
// expressions (keyed by object uuid, each with its breadcrumbs); an expression that does not parse is recorded
// as failed. The stand-in knows one kind of object: a Decision (its definition and its allowed values/labels
// expressions). Extracting references beyond expressions is not part of the stand-in, so onlyExtractExpressions
// only records the mode.
package com.torneno.ix.analysis;

import com.torneno.content.ContentData;
import com.torneno.core.expr.ParseFactory;
import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.ix.binding.ExtractReferencesContext.ExpressionAndBreadcrumb;
import com.torneno.ix.data.ObjectData;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.decisions.inputs.DecisionInputMetadata;
import com.torneno.rules.decisions.outputs.DecisionOutputMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ReferencesExtractor {
  private final List<ObjectData<?, ?, ?, ?, ?>> objects;
  private final boolean onlyExtractExpressions;
  private Map<String, List<ExpressionAndBreadcrumb>> expressions;
  private final List<String> failed = new ArrayList<>();

  private ReferencesExtractor(List<ObjectData<?, ?, ?, ?, ?>> objects, boolean onlyExtractExpressions) {
    this.objects = objects;
    this.onlyExtractExpressions = onlyExtractExpressions;
  }

  public static Builder builder() {
    return new Builder();
  }

  public boolean isOnlyExtractExpressions() {
    return onlyExtractExpressions;
  }

  public void execute() {
    Map<String, List<ExpressionAndBreadcrumb>> found = new LinkedHashMap<>();
    failed.clear();
    for (ObjectData<?, ?, ?, ?, ?> object : objects) {
      String uuid = String.valueOf(object.getUuid());
      List<ExpressionAndBreadcrumb> list = found.computeIfAbsent(uuid, k -> new ArrayList<>());
      Object data = object.getData();
      Object content = data instanceof ContentData ? ((ContentData) data).getContent() : data;
      if (content instanceof Decision) {
        addDecision((Decision) content, list);
      }
      for (ExpressionAndBreadcrumb e : list) {
        try {
          ParseFactory.create(e.getExpression());
        } catch (Exception ex) {
          failed.add(uuid + ": " + e.getBreadcrumbs());
        }
      }
    }
    expressions = found;
  }

  private static void addDecision(Decision decision, List<ExpressionAndBreadcrumb> list) {
    String name = decision.getName();
    add(list, decision.getDefinition(), Breadcrumbs.of(name, "Definition"));
    if (decision.getInputMetadataList() != null) {
      for (DecisionInputMetadata input : decision.getInputMetadataList()) {
        add(list, input.getAllowedLabelsExpr(), Breadcrumbs.of(name, "Input " + input.getNameRef(), "Allowed Labels"));
        add(list, input.getAllowedValuesExpr(), Breadcrumbs.of(name, "Input " + input.getNameRef(), "Allowed Values"));
      }
    }
    if (decision.getOutputMetadataList() != null) {
      for (DecisionOutputMetadata output : decision.getOutputMetadataList()) {
        add(list, output.getAllowedLabelsExpr(), Breadcrumbs.of(name, "Output " + output.getNameRef(), "Allowed Labels"));
        add(list, output.getAllowedValuesExpr(), Breadcrumbs.of(name, "Output " + output.getNameRef(), "Allowed Values"));
      }
    }
  }

  private static void add(List<ExpressionAndBreadcrumb> list, String expression, Breadcrumbs breadcrumbs) {
    if (expression != null && !expression.trim().isEmpty()) {
      list.add(new ExpressionAndBreadcrumb(expression, breadcrumbs));
    }
  }

  /** The expressions per object uuid; empty until execute has run. */
  public Optional<Map<String, List<ExpressionAndBreadcrumb>>> getExpressions() {
    return Optional.ofNullable(expressions);
  }

  /** One entry ("uuid: breadcrumbs") per expression that failed to parse. */
  public List<String> getFailed() {
    return failed;
  }

  public static final class Builder {
    private final List<ObjectData<?, ?, ?, ?, ?>> objects = new ArrayList<>();
    private boolean onlyExtractExpressions;

    public Builder add(ObjectData<?, ?, ?, ?, ?> object) {
      objects.add(object);
      return this;
    }

    public Builder onlyExtractExpressions(boolean onlyExtractExpressions) {
      this.onlyExtractExpressions = onlyExtractExpressions;
      return this;
    }

    public ReferencesExtractor build() {
      return new ReferencesExtractor(new ArrayList<>(objects), onlyExtractExpressions);
    }
  }
}
