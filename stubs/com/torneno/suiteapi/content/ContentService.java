// Stand-in for the platform's content service: keeps every version of every content object in memory, with
// ids, uuids, parents (folders of the directory file) and role maps, and checks the current user's rights.
package com.torneno.suiteapi.content;

import com.torneno.ix.binding.BinderFacade;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.personalization.UserService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ContentService {
  private static final String[] READ_ROLES =
      {ContentRoleMap.ROLE_ADMINISTRATOR, ContentRoleMap.ROLE_EDITOR, ContentRoleMap.ROLE_VIEWER};
  private static final String[] WRITE_ROLES = {ContentRoleMap.ROLE_ADMINISTRATOR, ContentRoleMap.ROLE_EDITOR};
  private static final String[] SECURITY_ROLES = {ContentRoleMap.ROLE_ADMINISTRATOR};

  private final ServiceContextProvider serviceContextProvider;
  private final UserService userService;
  private final BinderFacade binderFacade;

  /** id -> its versions, the version number being the list index. */
  private final Map<Long, List<Content>> versionsById = new TreeMap<>();
  private final Map<String, Long> idsByUuid = new HashMap<>();
  /** Role maps of content and of folders, by id. */
  private final Map<Long, ContentRoleMap> roleMaps = new HashMap<>();
  private long nextId = 1;
  private long nextLog = 1;

  public ContentService(ServiceContextProvider serviceContextProvider, UserService userService, BinderFacade binderFacade) {
    this.serviceContextProvider = serviceContextProvider;
    this.userService = userService;
    this.binderFacade = binderFacade;
  }

  /** Stores new content as version 0 under its parent folder; a null role map makes the creator its administrator. */
  public synchronized Long create(Content content, ContentRoleMap roleMap) throws InvalidContentException, PrivilegeException {
    Long parent = content.getParent();
    if (!isFolder(parent)) {
      throw new InvalidContentException("There is no folder with id " + parent);
    }
    requireRole(parent, WRITE_ROLES, "create content in folder " + parent);
    String uuid = content.getUuid() == null ? UUID.randomUUID().toString() : content.getUuid();
    if (idsByUuid.containsKey(uuid)) {
      throw new InvalidContentException("The uuid " + uuid + " is already used by content " + idsByUuid.get(uuid));
    }
    Long id;
    do {
      id = nextId++;
    } while (isFolder(id));
    Content stored = content.copy();
    stored.setId(id);
    stored.setUuid(uuid);
    stored.setVersionId(0L);
    stamp(stored);
    List<Content> versions = new ArrayList<>();
    versions.add(stored);
    versionsById.put(id, versions);
    idsByUuid.put(uuid, id);
    ContentRoleMap initial = roleMap == null ? new ContentRoleMap() : roleMap.copy();
    if (roleMap == null) {
      String creatorUuid = userService.getUuidByUsername(currentContext().getUsername());
      if (creatorUuid != null) {
        initial.addUser(ContentRoleMap.ROLE_ADMINISTRATOR, creatorUuid);
      }
    }
    roleMaps.put(id, initial);
    return id;
  }

  /**
   * Stores the content as the new current version of the content with its id, in its current folder (use move to
   * change folders). A non-null role map that differs from the stored one replaces it, which needs the administrator
   * role. Returns the new version number.
   */
  public synchronized Long createVersion(Content content, ContentRoleMap roleMap) throws InvalidContentException, PrivilegeException {
    List<Content> versions = versionsOf(content.getId());
    requireRole(content.getId(), WRITE_ROLES, "modify content " + content.getId());
    boolean roleMapChanges = roleMap != null && !roleMap.equals(roleMaps.get(content.getId()));
    if (roleMapChanges) {
      requireRole(content.getId(), SECURITY_ROLES, "change the security of content " + content.getId());
    }
    Content current = versions.get(versions.size() - 1);
    Content stored = content.copy();
    stored.setUuid(current.getUuid());
    stored.setParent(current.getParent());
    stored.setVersionId((long) versions.size());
    stamp(stored);
    versions.add(stored);
    if (roleMapChanges) {
      roleMaps.put(content.getId(), roleMap.copy());
    }
    return stored.getVersionId();
  }

  public synchronized Content getVersion(Long id, Integer version)
      throws InvalidContentException, InvalidVersionException, PrivilegeException {
    List<Content> versions = versionsOf(id);
    requireRole(id, READ_ROLES, "read content " + id);
    int index = ContentConstants.VERSION_CURRENT.equals(version) ? versions.size() - 1 : version;
    if (index < 0 || index >= versions.size()) {
      throw new InvalidVersionException("Content " + id + " has no version " + version + " (it has "
          + versions.size() + ")");
    }
    Content copy = versions.get(index).copy();
    copy.setLatestVersionId((long) versions.size() - 1);
    return copy;
  }

  public synchronized Content getVersion(String uuid, Integer version)
      throws InvalidContentException, InvalidVersionException, PrivilegeException {
    return getVersion(idOf(uuid), version);
  }

  /** The content's role map; with includeInherited, the role maps of its folders are added. */
  public synchronized ContentRoleMap getRoleMap(Long id, boolean includeInherited)
      throws InvalidContentException, PrivilegeException {
    versionsOf(id);
    requireRole(id, READ_ROLES, "read the security of content " + id);
    return includeInherited ? effectiveRoleMap(id) : roleMaps.get(id).copy();
  }

  /** Replaces the role map of content or of a folder. */
  public synchronized void setRoleMap(Long id, ContentRoleMap roleMap) throws InvalidContentException, PrivilegeException {
    if (!isFolder(id)) {
      versionsOf(id);
    }
    requireRole(id, SECURITY_ROLES, "change the security of " + id);
    roleMaps.put(id, roleMap.copy());
  }

  /** Moves content (all its versions) into another folder. */
  public synchronized void move(Long id, Long newParent)
      throws InvalidContentException, PrivilegeException, IllegalRecursionException {
    List<Content> versions = versionsOf(id);
    for (Long p = newParent; p != null; p = parentOf(p)) {
      if (p.equals(id)) {
        throw new IllegalRecursionException("Content " + id + " cannot be moved into itself or its descendant " + newParent);
      }
    }
    if (!isFolder(newParent)) {
      throw new InvalidContentException("There is no folder with id " + newParent);
    }
    requireRole(id, WRITE_ROLES, "move content " + id);
    requireRole(newParent, WRITE_ROLES, "move content into folder " + newParent);
    for (Content version : versions) {
      version.setParent(newParent);
    }
  }

  /** Removes the content with all its versions and its role map. */
  public synchronized void delete(Long id) throws InvalidContentException, PrivilegeException {
    List<Content> versions = versionsOf(id);
    requireRole(id, WRITE_ROLES, "delete content " + id);
    versionsById.remove(id);
    idsByUuid.remove(versions.get(0).getUuid());
    roleMaps.remove(id);
  }

  public synchronized Long getIdByUuid(String uuid) throws InvalidContentException {
    return idOf(uuid);
  }

  /** The current version of each stored content of this class that the current user may read, by id. */
  public synchronized List<Content> getCurrentVersions(Class<? extends Content> kind) {
    List<Content> result = new ArrayList<>();
    for (Map.Entry<Long, List<Content>> e : versionsById.entrySet()) {
      List<Content> versions = e.getValue();
      Content current = versions.get(versions.size() - 1);
      if (kind.isInstance(current) && hasRole(e.getKey(), READ_ROLES)) {
        Content copy = current.copy();
        copy.setLatestVersionId((long) versions.size() - 1);
        result.add(copy);
      }
    }
    return result;
  }

  /** The current version of stored content of this class with this name (ignoring case), or null; rights are not checked. */
  public synchronized Content findByName(String name, Class<? extends Content> kind) {
    for (List<Content> versions : versionsById.values()) {
      Content current = versions.get(versions.size() - 1);
      if (kind.isInstance(current) && current.getName() != null && current.getName().equalsIgnoreCase(name)) {
        return current.copy();
      }
    }
    return null;
  }

  private void stamp(Content stored) {
    stored.setLatestVersionId(stored.getVersionId());
    stored.setLog(nextLog++);
    stored.setUpdatedTimestamp(new Timestamp(System.currentTimeMillis()));
  }

  private List<Content> versionsOf(Long id) throws InvalidContentException {
    List<Content> versions = id == null ? null : versionsById.get(id);
    if (versions == null) {
      throw new InvalidContentException("There is no content with id " + id);
    }
    return versions;
  }

  private Long idOf(String uuid) throws InvalidContentException {
    Long id = uuid == null ? null : idsByUuid.get(uuid);
    if (id == null) {
      throw new InvalidContentException("There is no content with uuid " + uuid);
    }
    return id;
  }

  private boolean isFolder(Long id) {
    return id != null && binderFacade.getUuidById("folder", id) != null;
  }

  /** The folder holding the content, or null for a folder (the directory's folders are top-level). */
  private Long parentOf(Long id) {
    List<Content> versions = versionsById.get(id);
    return versions == null ? null : versions.get(versions.size() - 1).getParent();
  }

  private ContentRoleMap effectiveRoleMap(Long id) {
    ContentRoleMap merged = new ContentRoleMap();
    for (Long p = id; p != null; p = parentOf(p)) {
      ContentRoleMap own = roleMaps.get(p);
      if (own != null) {
        merged.addAll(own);
      }
    }
    return merged;
  }

  private ServiceContext currentContext() {
    return serviceContextProvider.get();
  }

  /** The administrator may do anything; another user needs one of the roles, given to them on the object or its folders. */
  private boolean hasRole(Long id, String[] roles) {
    ServiceContext context = currentContext();
    if (context.isAdministrator()) {
      return true;
    }
    String userUuid = userService.getUuidByUsername(context.getUsername());
    ContentRoleMap roleMap = effectiveRoleMap(id);
    for (String role : roles) {
      if (userUuid != null && roleMap.getUsers(role).contains(userUuid)) {
        return true;
      }
    }
    return false;
  }

  private void requireRole(Long id, String[] roles, String action) throws PrivilegeException {
    if (!hasRole(id, roles)) {
      throw new PrivilegeException("User " + currentContext().getUsername() + " may not " + action);
    }
  }
}
