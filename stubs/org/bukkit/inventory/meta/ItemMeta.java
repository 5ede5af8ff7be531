// Stand-in for Bukkit's ItemMeta: an item's name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {
    private String name;
    private List<String> lore;

    public String getDisplayName() { return name; }
    public void setDisplayName(String name) { this.name = name; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
}
