// Stand-in for Bukkit's FixedMetadataValue: a value a plug-in sets on an entity.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(JavaPlugin owner, Object value) { this.value = value; }

    public long asLong() { return ((Number) value).longValue(); }
    public double asDouble() { return ((Number) value).doubleValue(); }
}
