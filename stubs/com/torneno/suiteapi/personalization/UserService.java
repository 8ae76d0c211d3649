// Stand-in for the platform's user service: maps user uuids to usernames and back, read from the
// directory file (directory.csv on the class path, lines of kind "user").
package com.torneno.suiteapi.personalization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UserService {

  private final Map<String, String> usernamesByUuid = new HashMap<>();
  private final Map<String, String> uuidsByUsername = new HashMap<>();

  public UserService() {
    try (InputStream in = UserService.class.getClassLoader().getResourceAsStream("directory.csv")) {
      if (in == null) {
        throw new IllegalStateException("Missing class path resource directory.csv");
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] parts = line.split(",", 4);
        if (parts.length == 4 && "user".equals(parts[0])) {
          usernamesByUuid.put(parts[2].trim(), parts[3].trim());
          uuidsByUsername.put(parts[3].trim(), parts[2].trim());
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The username of the user with this uuid, or null when there is none. */
  public String getUsernameByUuid(String uuid) {
    return usernamesByUuid.get(uuid);
  }

  /** The uuid of the user with this username, or null when there is none. */
  public String getUuidByUsername(String username) {
    return uuidsByUsername.get(username);
  }
}
