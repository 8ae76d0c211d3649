// Stand-in for the platform's design object lock service: keeps which user holds the edit lock of an object
// (by uuid); an import may not overwrite an object while someone holds its lock.
package com.torneno.object.locking;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DesignObjectLockService {
  private final Map<String, String> lockHolders = new ConcurrentHashMap<>();

  public void lock(String uuid, String username) {
    lockHolders.put(uuid, username);
  }

  public void unlock(String uuid) {
    lockHolders.remove(uuid);
  }

  public Optional<String> getLockHolder(String uuid) {
    return Optional.ofNullable(lockHolders.get(uuid));
  }

  /** Throws when the object with this uuid is locked; objectName is used in the message. */
  public void validateForLock(String uuid, String objectName) throws AppianException {
    String holder = lockHolders.get(uuid);
    if (holder != null) {
      throw new AppianException(ErrorCode.DESIGN_OBJECT_LOCKED, objectName, holder);
    }
  }
}
