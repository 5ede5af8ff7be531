// Stand-in for Vault's Economy, which an economy plug-in fills.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(Player player);
    boolean has(Player player, double amount);
    void withdrawPlayer(Player player, double amount);
    void depositPlayer(Player player, double amount);
}
