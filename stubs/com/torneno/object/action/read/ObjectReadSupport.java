// Stand-in for the platform's object-framework contract for object types that can be read by uuid.
package com.torneno.object.action.read;

import com.torneno.object.exceptions.AppianObjectActionException;

public interface ObjectReadSupport<T> {
  T read(String uuid) throws AppianObjectActionException;
}
