// Stand-in for the platform's audit log location: where the current thread's change comes from (e.g. an
// import, or the configuration loader); unset outside such a run.
package com.torneno.security.changelog;

import java.util.Optional;

public final class AuditLogLocationService {
  public enum Location {
    CONFIGURATION_LOADER,
    IMPORT,
    DESIGNER
  }

  private static final ThreadLocal<Location> CURRENT = new ThreadLocal<>();

  private AuditLogLocationService() {
  }

  public static Optional<Location> getCurrentLocation() {
    return Optional.ofNullable(CURRENT.get());
  }

  public static void setCurrentLocation(Location location) {
    CURRENT.set(location);
  }

  public static void clearCurrentLocation() {
    CURRENT.remove();
  }
}
