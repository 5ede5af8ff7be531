// Stand-in for Bukkit's static entry point: hands each call on to the running server.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

public final class Bukkit {
    private static CraftServer server;

    public static void setServer(CraftServer server) { Bukkit.server = server; }
    public static Logger getLogger() { return Logger.getLogger("Minecraft"); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static CraftServer getScheduler() { return server; }
    /**
     * Ignores the owner, unlike Bukkit, which makes it the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(size, title); }
}
