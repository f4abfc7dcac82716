// A stand-in for the Bukkit server API: the settings read from a plugin's config.yml.
package org.bukkit.configuration;

import java.util.Map;

public class Configuration {
    private final Map<String, Object> values;

    public Configuration(Map<String, Object> values) {
        this.values = values;
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
