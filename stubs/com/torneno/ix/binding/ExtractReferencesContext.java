// Stand-in for the platform's reference-extraction context: holds the expressions found, each with its breadcrumbs.
package com.torneno.ix.binding;

public final class ExtractReferencesContext {
  private ExtractReferencesContext() {
  }

  public static final class ExpressionAndBreadcrumb {
    private final String expression;
    private final Breadcrumbs breadcrumbs;

    public ExpressionAndBreadcrumb(String expression, Breadcrumbs breadcrumbs) {
      this.expression = expression;
      this.breadcrumbs = breadcrumbs;
    }

    public String getExpression() {
      return expression;
    }

    public Breadcrumbs getBreadcrumbs() {
      return breadcrumbs;
    }
  }
}
