/*
 * Keeps the live list of matches, the set of players who switched win broadcasts off and a stats
 * record per player UUID, and builds the color picker and lobby inventories from them. The load
 * and save pairs read and write the toggles and stats as toggles.yml and stats.yml in the
 * plug-in's data folder. The package-level item and number helpers are shared with CoinFlipMatch,
 * which removes itself from the match list when it ends. The alert threshold is read from the
 * plug-in config when the manager is built, so that config must be loaded by then.
 */
package me.midavel.cosmiccoinflip.struct;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import me.midavel.cosmiccoinflip.CosmicCoinFlip;
import me.midavel.cosmiccoinflip.utils.FactionUtils;

import net.minecraft.server.v1_7_R4.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds the matches, the players who turned win notifications off and the stats (the last two
 * kept in YAML files), and builds the menus.
 */
public class CoinFlipManager {

    /**
     * Groups thousands and keeps at most two decimals, so 50000 gives "50,000" and 1234.5 gives
     * "1,234.5".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    private final List<CoinFlipMatch> coinFlipMatches = new ArrayList<>();
    private final Set<UUID> toggledNotifications = new HashSet<>();
    private final Map<UUID, WinLossStats> winLossStats = new HashMap<>();
    /**
     * Read only once, here. An absent key reads as 0, which puts every wager at or above the
     * threshold. setAlertAmount changes only this field.
     */
    private int alertAmount = CosmicCoinFlip.get().getConfig().getInt("alertAmount");

    /**
     * Compares UUIDs with the starter, then with the second player once one has joined. Returns
     * the first match in list order, or null when the player is in none.
     */
    public CoinFlipMatch getMatch(Player player) {
        for(CoinFlipMatch match : coinFlipMatches) {
            if(match.getStarterPlayer().getUniqueId().equals(player.getUniqueId())) return match;
            if(match.getSecondPlayer() != null && match.getSecondPlayer().getUniqueId().equals(player.getUniqueId())) return match;
        }
        return null;
    }

    /** The color picker. The starter's color, when joining, stays in it marked as taken. */
    public Inventory getCoinFlipSelectMenu(double wager, CoinColor taken) {
        // Each color goes in the slot of its ordinal, RED in 0 through PURPLE in 5, so a clicked
        // slot maps straight back to CoinColor.values(), and slots 6 to 8 stay empty. A null taken
        // marks every color Free.
        Inventory menu = Bukkit.createInventory(null, 9, "Choose a Color");
        for(CoinColor color : CoinColor.values()) {
            menu.setItem(color.ordinal(), woolOf(color, ChatColor.GRAY + "Wager: $" + format(wager), color == taken ? ChatColor.RED + "Taken" : ChatColor.GREEN + "Free"));
        }
        return menu;
    }

    /** A wool item per waiting match, carrying the starter's name in its "wager" tag. */
    public Inventory getLobbyInventory(Player viewer) {
        Inventory lobby = Bukkit.createInventory(null, 54, "Coin Flip Matches");
        int slot = 0;
        for(CoinFlipMatch match : coinFlipMatches) {
            // Skips matches that are no longer waiting. Once 53 slots are used, every later match
            // is skipped too, so at most 53 show, in list order.
            if(match.getMatchState() != CoinFlipMatch.MatchState.WAITING || slot == lobby.getSize() - 1) continue;

            Player starter = match.getStarterPlayer();
            // The name is built for each viewer, with the faction tag and relation color first, so
            // two viewers can see different names for the same match.
            ItemStack item = createItem(Material.WOOL, match.getFirstColor().getData(),
                    FactionUtils.getFactionTag(viewer, starter.getUniqueId()) + FactionUtils.getRelationColor(viewer, starter.getUniqueId()) + starter.getName(),
                    ChatColor.GRAY + "Wager: $" + format(match.getWager()));

            // The tag is set on a server-side copy, reusing any tag it already has so its other
            // keys survive. asCraftMirror wraps that copy, so the tag reaches the inventory with
            // the item.
            net.minecraft.server.v1_7_R4.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
            NBTTagCompound tag = nmsItem.hasTag() ? nmsItem.getTag() : new NBTTagCompound();
            tag.setString("wager", starter.getName());
            nmsItem.setTag(tag);

            lobby.setItem(slot++, CraftItemStack.asCraftMirror(nmsItem));
        }
        lobby.setItem(lobby.getSize() - 1, createItem(Material.CHEST, (short) 0, ChatColor.GREEN + "Refresh"));
        return lobby;
    }

    static ItemStack createItem(Material type, short data, String name, String... lore) {
        ItemStack item = new ItemStack(type, 1, data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if(lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    /** A wool item of the color, named in it. */
    static ItemStack woolOf(CoinColor color, String... lore) {
        return createItem(Material.WOOL, color.getData(), color.getChatColor() + color.getDisplayName(), lore);
    }

    static String format(double amount) {
        return decimalFormat.format(amount);
    }

    public WinLossStats getStats(Player player) {
        // A first lookup creates and stores an empty record, so even viewing stats adds an entry
        // that the next save writes out.
        return winLossStats.computeIfAbsent(player.getUniqueId(), uuid -> new WinLossStats());
    }

    public void loadCoinFlips() {
        FileConfiguration config = YamlConfiguration.loadConfiguration(getFile("stats.yml"));
        // Every top-level key must be a UUID string; any other key makes UUID.fromString throw and
        // stops the load part-way. Entries read here replace in-memory ones with the same UUID and
        // leave the rest.
        for(String uuid : config.getKeys(false)) {
            winLossStats.put(UUID.fromString(uuid), WinLossStats.load(config, uuid));
        }
    }

    public void saveCoinFlipRecords() {
        // Starts empty, so the file holds exactly the in-memory map, and records dropped by
        // clearStats vanish from it on the next save.
        FileConfiguration config = new YamlConfiguration();
        winLossStats.forEach((uuid, stats) -> stats.save(config, uuid.toString()));
        save(config, "stats.yml");
    }

    public void loadToggles() {
        // Adds to the set without clearing it first.
        for(String uuid : YamlConfiguration.loadConfiguration(getFile("toggles.yml")).getStringList("toggled")) {
            toggledNotifications.add(UUID.fromString(uuid));
        }
    }

    public void saveToggles() {
        FileConfiguration config = new YamlConfiguration();
        config.set("toggled", toggledNotifications.stream().map(UUID::toString).collect(Collectors.toList()));
        save(config, "toggles.yml");
    }

    private File getFile(String name) {
        return new File(CosmicCoinFlip.get().getDataFolder(), name);
    }

    /**
     * A failed write is logged and swallowed, so callers carry on and the in-memory data is kept.
     */
    private void save(FileConfiguration config, String name) {
        try {
            config.save(getFile(name));
        } catch(IOException e) {
            Bukkit.getLogger().severe("Could not save " + name + ": " + e.getMessage());
        }
    }

    public void clearStats() {
        winLossStats.clear();
    }

    /**
     * The list itself, not a copy. Matches remove themselves from it when they end.
     */
    public List<CoinFlipMatch> getCoinFlipMatches() {
        return coinFlipMatches;
    }

    public Set<UUID> getToggledNotifications() {
        return toggledNotifications;
    }

    public Map<UUID, WinLossStats> getWinLossStats() {
        return winLossStats;
    }

    public int getAlertAmount() {
        return alertAmount;
    }

    public void setAlertAmount(int alertAmount) {
        this.alertAmount = alertAmount;
    }
}
