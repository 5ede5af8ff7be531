// Stand-in for the server's NBT compound: named string values.
package net.minecraft.server.v1_7_R4;

import java.util.*;

public class NBTTagCompound {
    private final Map<String, String> strings = new HashMap<>();

    public boolean hasKey(String key) { return strings.containsKey(key); }
    public String getString(String key) { return strings.get(key); }
    public void setString(String key, String value) { strings.put(key, value); }
}
