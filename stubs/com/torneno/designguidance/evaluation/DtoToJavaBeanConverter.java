// Stand-in for the platform's converter from an object's dictionary/CDT value to the bean guidance is computed on.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;

public interface DtoToJavaBeanConverter<T> {
  T getBeanFromDto(Value dto);
}
