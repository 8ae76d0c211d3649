// Stand-in for the platform's object binder: finds groups, documents, folders and process models by uuid
// and by id, read from the directory file (directory.csv on the class path).
package com.torneno.ix.binding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BinderFacade {

  static final String DIRECTORY_RESOURCE = "directory.csv";

  // kind ("group", "document", "folder", "processModel") -> uuid -> id, and the reverse
  private final Map<String, Map<String, Long>> idsByUuid = new HashMap<>();
  private final Map<String, Map<Long, String>> uuidsById = new HashMap<>();

  public BinderFacade() {
    try (InputStream in = BinderFacade.class.getClassLoader().getResourceAsStream(DIRECTORY_RESOURCE)) {
      if (in == null) {
        throw new IllegalStateException("Missing class path resource " + DIRECTORY_RESOURCE);
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isBlank() || line.startsWith("#")) {
          continue;
        }
        String[] parts = line.split(",", 4);
        if ("user".equals(parts[0])) {
          continue; // users are held by UserService
        }
        Long id = Long.valueOf(parts[1].trim());
        String uuid = parts[2].trim();
        idsByUuid.computeIfAbsent(parts[0], k -> new HashMap<>()).put(uuid, id);
        uuidsById.computeIfAbsent(parts[0], k -> new HashMap<>()).put(id, uuid);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The id of the object of this kind with this uuid, or null when there is none. */
  public Long getIdByUuid(String kind, String uuid) {
    return idsByUuid.getOrDefault(kind, Map.of()).get(uuid);
  }

  /** The uuid of the object of this kind with this id, or null when there is none. */
  public String getUuidById(String kind, Long id) {
    return uuidsById.getOrDefault(kind, Map.of()).get(id);
  }
}
