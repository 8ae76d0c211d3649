// Stand-in for the platform's provider of its older services.
package com.torneno.common.config;

import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProvider {
  private final ContentService contentService;
  private final ExtendedContentService extendedContentService;

  public LegacyServiceProvider(ContentService contentService, ExtendedContentService extendedContentService) {
    this.contentService = contentService;
    this.extendedContentService = extendedContentService;
  }

  public ContentService getContentService() {
    return contentService;
  }

  public ExtendedContentService getExtendedContentService() {
    return extendedContentService;
  }
}
