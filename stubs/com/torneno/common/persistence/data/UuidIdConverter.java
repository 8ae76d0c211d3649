// Stand-in for the platform's uuid-to-id converter for stored content.
package com.torneno.common.persistence.data;

import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

public class UuidIdConverter {
  private final ContentService contentService;

  public UuidIdConverter(ContentService contentService) {
    this.contentService = contentService;
  }

  public Long toId(String uuid) throws InvalidContentException {
    return contentService.getIdByUuid(uuid);
  }
}
