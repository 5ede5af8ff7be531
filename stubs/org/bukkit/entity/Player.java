// Stand-in for Bukkit's Player: a player or NPC of the stand-in server, whose messages and menus are printed.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.*;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
    private final CraftServer server;
    private final String name;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    public Inventory open;
    public boolean online, op;
    public InetSocketAddress address;

    public Player(CraftServer server, String name) { this.server = server; this.name = name; }

    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public boolean isOp() { return op; }
    public InetSocketAddress getAddress() { return address; }
    public void sendMessage(String message) { server.print(name, message); }
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    public List<MetadataValue> getMetadata(String key) { return metadata.getOrDefault(key, Collections.emptyList()); }
    /**
     * Replaces every value under the key with this one, where Bukkit keeps one value for each
     * plugin.
     */
    public void setMetadata(String key, MetadataValue value) { metadata.put(key, Collections.singletonList(value)); }
    /**
     * Ignores the owner and drops all values under the key, where Bukkit removes only that
     * plugin's value.
     */
    public void removeMetadata(String key, JavaPlugin owner) { metadata.remove(key); }

    public void chat(String message) {
        if(message.startsWith("/")) server.dispatch(this, message.substring(1));
        else server.print("<" + name + ">", message);
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        show();
    }

    public void closeInventory() {
        if(open == null) return;
        open = null;
        server.callEvent(new InventoryCloseEvent(this));
    }

    /** Prints the open inventory's title and each filled slot. */
    public void show() {
        if(open == null) {
            sendMessage("(no inventory open)");
            return;
        }
        sendMessage("opened \"" + open.getName() + "\"");
        for(int slot = 0; slot < open.getSize(); slot++) {
            ItemStack item = open.getItem(slot);
            if(item == null) continue;
            List<String> lore = item.getItemMeta().getLore();
            sendMessage("  " + slot + ": " + item.getType() + ":" + item.getDurability() + " " + item.getItemMeta().getDisplayName() + (lore == null ? "" : " " + lore));
        }
    }
}
