// Stand-in for the platform's content constants: the current-version marker and the name-uniqueness flag.
package com.torneno.suiteapi.content;

public final class ContentConstants {
  /** Asks for the current version wherever a version number is taken (stored versions count 0, 1, 2, ...). */
  public static final Integer VERSION_CURRENT = -1;
  /** The name must not be used by other content of the same kind. */
  public static final Integer UNIQUE_FOR_TYPE = 1;

  private ContentConstants() {
  }
}
