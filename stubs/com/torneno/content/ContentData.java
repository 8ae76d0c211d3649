// Stand-in for the platform's content bundle handed to design guidance and import/export: a content object with
// its role map and optional extra attributes.
package com.torneno.content;

import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleMap;

import java.util.Map;

public class ContentData {
  private final Content content;
  private final ContentRoleMap roleMap;
  private final Map<String, String> attributes;

  public ContentData(Content content, ContentRoleMap roleMap, Map<String, String> attributes) {
    this.content = content;
    this.roleMap = roleMap;
    this.attributes = attributes;
  }

  public Content getContent() {
    return content;
  }

  public ContentRoleMap getRoleMap() {
    return roleMap;
  }

  /** Extra attributes of the object, or null when there are none. */
  public Map<String, String> getAttributes() {
    return attributes;
  }
}
