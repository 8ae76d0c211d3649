// Stand-in for the platform's result dictionary of object actions: success:true,result / success:false,error.
package com.torneno.object.action;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;

public final class ReturnDictionary {
  public static final String SUCCESS = "success";
  public static final String RESULT = "result";
  public static final String ERROR = "error";

  private ReturnDictionary() {
  }

  public static Value<Dictionary> returnSuccess(Value<?> result) {
    return FluentDictionary.create().put(SUCCESS, Type.BOOLEAN.valueOf(true)).put(RESULT, result).toValue();
  }

  public static Value<Dictionary> returnError(String error) {
    return FluentDictionary.create().put(SUCCESS, Type.BOOLEAN.valueOf(false)).put(ERROR, Type.STRING.valueOf(error))
        .toValue();
  }
}
