/*
 * Holds the default Settings, assigned once when the holder is constructed.
 */
package app.threads;

import app.config.Settings;

public final class ConfigHolder {

  public final Settings settings;

  public ConfigHolder() {
    settings = Settings.DEFAULT;
  }

}
