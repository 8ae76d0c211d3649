// Stand-in for the platform's versioned content object: the fields every stored content version has.
package com.torneno.suiteapi.content;

import java.sql.Timestamp;

public class Content implements Cloneable {
  private Long id;
  private String uuid;
  private String name;
  private String description;
  private Long parent;
  private Long versionId;
  private Long latestVersionId;
  private Long log;
  private Timestamp updatedTimestamp;
  private Integer security;
  private Long forum;

  /** An independent copy, so a stored version cannot be changed through an object handed out. */
  public Content copy() {
    try {
      return (Content) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public Long getId() { return id; }
  public void setId(Long id) { this.id = id; }
  public String getUuid() { return uuid; }
  public void setUuid(String uuid) { this.uuid = uuid; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Long getParent() { return parent; }
  public void setParent(Long parent) { this.parent = parent; }
  /** The number of this version (0 for the first). */
  public Long getVersionId() { return versionId; }
  public void setVersionId(Long versionId) { this.versionId = versionId; }
  public Long getLatestVersionId() { return latestVersionId; }
  public void setLatestVersionId(Long latestVersionId) { this.latestVersionId = latestVersionId; }
  /** The id of this version's own record, unique over all versions of all content. */
  public Long getLog() { return log; }
  public void setLog(Long log) { this.log = log; }
  public Timestamp getUpdatedTimestamp() { return updatedTimestamp; }
  public void setUpdatedTimestamp(Timestamp updatedTimestamp) { this.updatedTimestamp = updatedTimestamp; }
  public Integer getSecurity() { return security; }
  public void setSecurity(Integer security) { this.security = security; }
  public Long getForum() { return forum; }
  public void setForum(Long forum) { this.forum = forum; }
}
