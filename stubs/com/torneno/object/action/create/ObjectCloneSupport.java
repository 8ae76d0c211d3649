// Stand-in for the platform's object-framework contract for object types that can be cloned.
package com.torneno.object.action.create;

import com.torneno.object.exceptions.AppianObjectActionException;

public interface ObjectCloneSupport<T> {
  ObjectSaveResult clone(T object) throws AppianObjectActionException;
}
