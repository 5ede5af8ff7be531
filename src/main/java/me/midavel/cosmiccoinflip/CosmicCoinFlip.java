/*
 * Bukkit plugin entry point that wires the coin flip feature together. On enable it stores a
 * static self-reference and the Vault Economy provider, registers the command executor and both
 * listeners, then builds the manager and loads saved flips and toggles; other classes reach these
 * through get(), getEconomy() and getCoinFlipManager(). On disable it refunds the wagers of
 * unfinished matches, empties the match list and saves records and toggles. The static fields are
 * assigned only in onEnable, so the accessors return null before the plugin has enabled.
 */
package me.midavel.cosmiccoinflip;

import me.midavel.cosmiccoinflip.commands.CommandCoinFlip;
import me.midavel.cosmiccoinflip.listeners.InventoryListener;
import me.midavel.cosmiccoinflip.listeners.PlayerListener;
import me.midavel.cosmiccoinflip.struct.CoinFlipManager;
import me.midavel.cosmiccoinflip.struct.CoinFlipMatch;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class CosmicCoinFlip extends JavaPlugin {

    private static CosmicCoinFlip instance;
    private CoinFlipManager coinFlipManager;
    private static Economy economy;

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig();

        // An Economy provider must already be registered with the services manager when this runs;
        // otherwise getRegistration yields null and this line throws, aborting the enable.
        economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();

        getCommand("coinflip").setExecutor(new CommandCoinFlip());
        getServer().getPluginManager().registerEvents(new InventoryListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);

        coinFlipManager = new CoinFlipManager();
        coinFlipManager.loadCoinFlips();
        coinFlipManager.loadToggles();

        /* Reset stats */

        if(!getConfig().getBoolean("resetStats")) {
            getConfig().set("resetStats", true);
            saveConfig();

            coinFlipManager.clearStats();
        }
    }

    @Override
    public void onDisable() {
        // A WAITING match has only its starter, so only the starter gets one wager back; DONE
        // matches are skipped; any other state refunds both players one wager each.
        for(CoinFlipMatch active : coinFlipManager.getCoinFlipMatches()) {
            if(active.getMatchState() == CoinFlipMatch.MatchState.WAITING) {
                if(active.getStarterPlayer() != null) {
                    economy.depositPlayer(active.getStarterPlayer(), active.getWager());

                    Bukkit.getLogger().info("Depositing $" + active.getWager() + " to " + active.getStarterPlayer().getName() + " due to reload...");
                }

                continue;
            }

            if(active.getMatchState() == CoinFlipMatch.MatchState.DONE) continue;

            if(active.getStarterPlayer() != null) {
                economy.depositPlayer(active.getStarterPlayer(), active.getWager());

                Bukkit.getLogger().info("Depositing $" + active.getWager() + " to " + active.getStarterPlayer().getName() + " due to reload...");
            }
            if(active.getSecondPlayer() != null) {
                economy.depositPlayer(active.getSecondPlayer(), active.getWager());

                Bukkit.getLogger().info("Depositing $" + active.getWager() + " to " + active.getSecondPlayer().getName() + " due to reload...");
            }
        }
        coinFlipManager.getCoinFlipMatches().clear();

        coinFlipManager.saveCoinFlipRecords();
        coinFlipManager.saveToggles();
    }

    public static CosmicCoinFlip get() {
        return instance;
    }

    public CoinFlipManager getCoinFlipManager() {
        return coinFlipManager;
    }

    public static Economy getEconomy() {
        return economy;
    }
}
