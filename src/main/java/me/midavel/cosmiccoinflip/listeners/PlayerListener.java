/*
 * Records each joining player's connection host string by UUID for hasSameIP. On quit, it passes
 * any match the player is in to that match's onPlayerLogout.
 */
package me.midavel.cosmiccoinflip.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.midavel.cosmiccoinflip.CosmicCoinFlip;
import me.midavel.cosmiccoinflip.struct.CoinFlipManager;
import me.midavel.cosmiccoinflip.struct.CoinFlipMatch;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    /**
     * An entry is added on each join and replaced when the player rejoins. The map is static and
     * shared with every caller of hasSameIP.
     */
    public static Map<UUID, String> ipAddresses = new HashMap<>();

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        ipAddresses.put(event.getPlayer().getUniqueId(), event.getPlayer().getAddress().getHostString());
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        CoinFlipManager coinFlipManager = CosmicCoinFlip.get().getCoinFlipManager();

        CoinFlipMatch match = coinFlipManager.getMatch(event.getPlayer());
        if(match != null) {
            match.onPlayerLogout(event.getPlayer());
        }
    }

    public static boolean hasSameIP(UUID uuid, UUID other) {
        String first = ipAddresses.get(uuid);
        String second = ipAddresses.get(other);

        // Returns false when either player has no recorded host, so two unrecorded players do not
        // count as a match.
        return first != null && second != null && first.equals(second);
    }
}
