// Stand-in for the platform's table of system type ids (the ids the type registry uses).
package com.torneno.type;

public final class AppianTypeLong {
  public static final Long INTEGER = 1L;
  public static final Long DOUBLE = 2L;
  public static final Long STRING = 3L;
  public static final Long USERNAME = 4L;
  public static final Long GROUP = 5L;
  public static final Long USER_OR_GROUP = 6L;
  public static final Long DATE = 7L;
  public static final Long DATETIME = 9L;
  public static final Long DOCUMENT = 10L;
  public static final Long FOLDER = 11L;
  public static final Long DOCUMENT_OR_FOLDER = 12L;
  public static final Long PROCESS_MODEL = 13L;
  public static final Long BOOLEAN = 25L;
  public static final Long DICTIONARY = 26L;
  public static final Long MAP = 27L;
  public static final Long VARIANT = 28L;
  public static final Long TYPE = 29L;
  public static final Long DECISION = 30L;
  public static final Long CONTENT = 31L;
  /** A list type's id is its element type's id plus this offset. */
  public static final long LIST_OFFSET = 1000L;
  public static final Long LIST_OF_VARIANT = VARIANT + LIST_OFFSET;
  public static final Long LIST_OF_USER_OR_GROUP = USER_OR_GROUP + LIST_OFFSET;

  private AppianTypeLong() {
  }
}
