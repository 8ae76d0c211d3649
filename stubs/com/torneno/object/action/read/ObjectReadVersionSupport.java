// Stand-in for the platform's object-framework contract for object types whose older versions can be read.
package com.torneno.object.action.read;

import com.torneno.object.exceptions.AppianObjectActionException;

public interface ObjectReadVersionSupport<T> {
  T read(String uuid, Integer version) throws AppianObjectActionException;
}
