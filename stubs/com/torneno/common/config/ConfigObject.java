// Stand-in for the platform's configuration object: the host calls finish() once the object is set up.
package com.torneno.common.config;

public abstract class ConfigObject {
  public abstract void finish() throws Exception;
}
