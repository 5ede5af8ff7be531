// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory inventory;
    private final int rawSlot;

    public InventoryClickEvent(Player player, Inventory inventory, int rawSlot) { this.player = player; this.inventory = inventory; this.rawSlot = rawSlot; }

    public Player getWhoClicked() { return player; }
    public Inventory getInventory() { return inventory; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return inventory.getItem(rawSlot); }
    /**
     * Ignores the result, where Bukkit stores it for getResult.
     */
    public void setResult(Result result) { }
}
