// Stand-in for the platform's typed-value query builder: only the literal filter factory is used.
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypedValue;

public final class TypedValueQuery {
  private TypedValueQuery() {
  }

  public static final class TypedValueBuilder {
    private TypedValueBuilder() {
    }

    public static final class FilterOpLiteral {
      private FilterOpLiteral() {
      }

      public static Filter eq(String field, TypedValue value) {
        return new Filter(field, Filter.EQ, value);
      }
    }
  }
}
