/*
 * Drives the coin flip menus: the lobby titled Coin Flip Matches, the Choose a Color menu used
 * both to create and to join a match, and the view-only match screens. A lobby click on a listed
 * match records the clicker in choosingColors against that match and opens the color menu. A later
 * color click either joins that match or, when there is no entry, creates a match from the
 * coinFlipWage metadata set by the command. Closing any inventory drops the clicker's entry. Menus
 * are told apart only by their titles.
 */
package me.midavel.cosmiccoinflip.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.midavel.cosmiccoinflip.CosmicCoinFlip;
import me.midavel.cosmiccoinflip.struct.CoinColor;
import me.midavel.cosmiccoinflip.struct.CoinFlipManager;
import me.midavel.cosmiccoinflip.struct.CoinFlipMatch;

import net.minecraft.server.v1_7_R4.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class InventoryListener implements Listener {

    @EventHandler
    public void onPlayerClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();

        if(choosingColors.containsKey(player.getUniqueId())) {
            choosingColors.remove(player.getUniqueId());
        }
    }

    /**
     * Maps players picking a color to join a waiting match, keyed by UUID. An entry lives from the
     * lobby click until that player's next inventory close.
     */
    private Map<UUID, CoinFlipMatch> choosingColors = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEntityEvent event) {
        if(event.getRightClicked() instanceof Player) {
            Player clicked = (Player) event.getRightClicked();

            // Matches player entities whose name ends in Coin Flipper and that carry NPC metadata.
            // The interaction is cancelled and the clicker chats /cf, which Bukkit dispatches as
            // that player's command.
            if(clicked.getName().endsWith("Coin Flipper") && clicked.hasMetadata("NPC")) {
                event.setCancelled(true);

                event.getPlayer().chat("/cf");
            }
        }
    }

    @EventHandler
    public void onPlayerClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        // Any title beginning with Coin Flip Match, other than the lobby itself, is a view-only
        // match screen, so every click there is cancelled.
        if(event.getInventory().getName().startsWith("Coin Flip Match") && !event.getInventory().getName().equals("Coin Flip Matches")) {
            event.setCancelled(true);

            return;
        }

        if(event.getInventory().getName().equals("Choose a Color")) {
            event.setCancelled(true);
            event.setResult(Event.Result.DENY);

            CoinFlipManager manager = CosmicCoinFlip.get().getCoinFlipManager();
            CoinFlipMatch joining = choosingColors.get(player.getUniqueId());

            boolean joiningMatch = joining != null;

            //Check if they are currently in a match.
            CoinFlipMatch activeMatch = manager.getMatch(player);
            // Only creating a match is blocked here; the join path already rejected players who
            // are in a match when the lobby click opened this menu.
            if(activeMatch != null && !joiningMatch) {
                player.sendMessage(ChatColor.RED + "You already have a pending coin flip!");
                return;
            }

            // Creating needs the wager stored by the command, so a click without it is ignored;
            // joining takes the wager from the match instead.
            if(!player.hasMetadata("coinFlipWage") || player.getMetadata("coinFlipWage").size() <= 0) {
                if(!joiningMatch) return;
            }

            ItemStack item = event.getCurrentItem();
            if(item == null || item.getType() != Material.WOOL) return;

            // The wool's data value selects the color, and a value that maps to no CoinColor is
            // ignored.
            CoinColor chosen = CoinColor.getFromDyeColor(item.getDurability());
            if(chosen == null) return;

            double amount = joiningMatch ? joining.getWager() : player.getMetadata("coinFlipWage").get(0).asDouble();

            // The balance is checked again because it may have changed since the menu opened.
            if(CosmicCoinFlip.getEconomy().has(player, amount)) {
                if(joiningMatch) {
                    // The match may have started, ended or been cancelled while this menu was
                    // open, so both its state and its presence in the list are checked before
                    // accepting.
                    if(joining.getMatchState() != CoinFlipMatch.MatchState.WAITING) {
                        player.closeInventory();
                        player.sendMessage(ChatColor.RED + "Coin Flip match no longer valid!");
                        return;
                    }

                    if(!manager.getCoinFlipMatches().contains(joining)) {
                        player.sendMessage(ChatColor.RED + "Coin flip match no longer valid.");
                        player.closeInventory();
                        return;
                    }

                    // The joiner must pick a color other than the starter's; the menu stays open
                    // so they can pick again.
                    if(chosen == joining.getFirstColor()) {
                        player.sendMessage(ChatColor.RED + "Color already taken!");
                        return;
                    }

                    joining.setSecondColor(chosen);
                    joining.onAcceptMatch(player);
                    return;
                } else {
                    CoinFlipMatch newMatch = new CoinFlipMatch(player, amount, chosen);

                    player.closeInventory();
                    // The manager's list is what the cancel command, the join checks above and the
                    // refunds in onDisable all work from.
                    manager.getCoinFlipMatches().add(newMatch);
                    player.sendMessage(ChatColor.GREEN.toString() + ChatColor.BOLD + "(!) " + ChatColor.GREEN + "Coin Flip queued, waiting for opponent to /coinflip.");
                    player.sendMessage(ChatColor.GRAY + "To cancel your Coin Flip match, use /coinflip cancel");
                }

            } else {
                player.sendMessage(ChatColor.RED + "You do not have $" + amount + " anymore!");
            }

            // Reached after a match is created or when funds are short, so a stale wager cannot
            // start a second match from a later click. The join branch returns before this point.
            player.removeMetadata("coinFlipWage", CosmicCoinFlip.get());
        }else if(event.getInventory().getName().equals("Coin Flip Matches")) {

            event.setCancelled(true);
            event.setResult(Event.Result.DENY);

            // Raw slots below the inventory size belong to the lobby. Clicks in the player's own
            // inventory are cancelled but otherwise ignored.
            if(event.getRawSlot() <= event.getInventory().getSize() - 1) {
                if(event.getCurrentItem() == null) return;

                ItemStack item = event.getCurrentItem();
                if(item == null || item.getType() == Material.AIR) return;

                if(item.getType() == Material.CHEST) {
                    // cf_refresh holds the time in milliseconds until which refreshes are refused;
                    // a click at time t stores t + 3000.
                    Long cd = player.hasMetadata("cf_refresh") && player.getMetadata("cf_refresh").size() > 0 ? player.getMetadata("cf_refresh").get(0).asLong() : null;
                    if(cd != null && cd > System.currentTimeMillis()) {
                        player.sendMessage(ChatColor.RED + "Please wait 3 seconds in between refreshes!");
                        return;
                    }

                    player.closeInventory();

                    player.setMetadata("cf_refresh", new FixedMetadataValue(CosmicCoinFlip.get(), System.currentTimeMillis() + 3000));

                    // Reopened one tick later, after this click event has finished, with a freshly
                    // built lobby.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(CosmicCoinFlip.get(), ()-> {
                        player.openInventory(CosmicCoinFlip.get().getCoinFlipManager().getLobbyInventory(player));
                    }, 1L);

                    return;
                }

                net.minecraft.server.v1_7_R4.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);

                if(nmsItem.hasTag()) {
                    NBTTagCompound tag = nmsItem.getTag();

                    if(tag != null) {
                        // The wager tag holds the name of the match's starter. If that player is
                        // offline, the click does nothing.
                        if(tag.hasKey("wager")) {
                            String name = tag.getString("wager");

                            Player pl = Bukkit.getPlayer(name);

                            if(pl != null) {
                                CoinFlipManager manager = CosmicCoinFlip.get().getCoinFlipManager();

                                CoinFlipMatch match = manager.getMatch(pl);
                                // Entries whose starter has no match, or whose match is no longer
                                // waiting, are removed from the open lobby.
                                if(match == null) {
                                    event.getInventory().removeItem(item);

                                    return;
                                }

                                if(match.getMatchState() == CoinFlipMatch.MatchState.WAITING) {
                                    if(manager.getMatch(player) != null) {
                                        player.sendMessage(ChatColor.RED + "You are already in a Coin Flip Match!");
                                        player.closeInventory();
                                        return;
                                    }

                                    if(CosmicCoinFlip.getEconomy().has(player, match.getWager())) {
                                        // The inventory is closed before the entry is stored,
                                        // because closing fires onPlayerClose, which would
                                        // otherwise delete the new entry at once.
                                        player.closeInventory();

                                        choosingColors.put(player.getUniqueId(), match);

                                        player.openInventory(manager.getCoinFlipSelectMenu(match.getWager(), match.getFirstColor()));
                                    }else {
                                        player.sendMessage(ChatColor.RED + "You do not have enough money to accept that wager!");
                                    }
                                } else {
                                    player.sendMessage(ChatColor.RED + "Match no longer valid...");
                                    event.getInventory().removeItem(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
