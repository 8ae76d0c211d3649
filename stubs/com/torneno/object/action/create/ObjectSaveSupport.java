// Stand-in for the platform's object-framework contract for object types that can be saved.
package com.torneno.object.action.create;

import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;

public interface ObjectSaveSupport<T> {
  T objectFromTv(TypedValue tv);

  ObjectSaveResult save(T object) throws AppianObjectActionException;
}
