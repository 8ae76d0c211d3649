// Stand-in for the platform's converter between the object framework's role maps (usernames) and content role
// maps (user uuids).
package com.torneno.object.action.security;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.personalization.UserService;

public class ContentRoleMapTransformer {
  private final UserService userService;

  public ContentRoleMapTransformer(UserService userService) {
    this.userService = userService;
  }

  public ContentRoleMap toContentRoleMap(RoleMapDefinitionFacade facade) throws InvalidUserException {
    ContentRoleMap roleMap = new ContentRoleMap();
    for (String role : facade.getRoles()) {
      for (String username : facade.getUsers(role)) {
        String uuid = userService.getUuidByUsername(username);
        if (uuid == null) {
          throw new InvalidUserException("There is no user named " + username);
        }
        roleMap.addUser(role, uuid);
      }
      for (Long groupId : facade.getGroups(role)) {
        roleMap.addGroup(role, groupId);
      }
    }
    return roleMap;
  }

  /** Users no longer in the directory are left out. */
  public RoleMapDefinitionFacade toRoleMapDefinitionFacade(ContentRoleMap roleMap) {
    RoleMapDefinitionFacade facade = new RoleMapDefinitionFacade();
    for (String role : roleMap.getRoles()) {
      for (String uuid : roleMap.getUsers(role)) {
        String username = userService.getUsernameByUuid(uuid);
        if (username != null) {
          facade.addUser(role, username);
        }
      }
      for (Long groupId : roleMap.getGroups(role)) {
        facade.addGroup(role, groupId);
      }
    }
    return facade;
  }
}
