// Stand-in for Bukkit's Inventory: a titled row of slots.
package org.bukkit.inventory;

import java.util.*;

public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) { this.title = title; this.items = new ItemStack[size]; }

    public String getName() { return title; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : null; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    /**
     * Clears one slot holding the same object and always returns an empty map, unlike Bukkit's map
     * of leftovers.
     */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        for(ItemStack item : remove) {
            int slot = Arrays.asList(items).indexOf(item);
            if(slot >= 0) items[slot] = null;
        }
        return new HashMap<>();
    }
}
