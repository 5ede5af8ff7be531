/*
 * Handles the coinflip command. Operators can set the alert threshold, and players can get help,
 * toggle notifications, view stats, cancel a waiting match, open the match lobby, or start a match
 * by wager amount. Starting a match does not create it here: the parsed wager is stored as player
 * metadata named coinFlipWage and the color menu is opened, and the click handler in
 * InventoryListener reads that metadata to create the match. Every branch returns true, so Bukkit
 * never prints the command's registered usage.
 */
package me.midavel.cosmiccoinflip.commands;

import java.text.DecimalFormat;

import me.midavel.cosmiccoinflip.CosmicCoinFlip;
import me.midavel.cosmiccoinflip.struct.CoinFlipManager;
import me.midavel.cosmiccoinflip.struct.CoinFlipMatch;
import me.midavel.cosmiccoinflip.struct.WinLossStats;

import net.minecraft.util.org.apache.commons.lang3.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class CommandCoinFlip implements CommandExecutor {

    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234567.891 is shown as 1,234,567.89
     * in an English locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This runs before the Player check, so the console can also use setmax. A non-op sending
        // two arguments falls through to the usage text at the end.
        if(args.length == 2 && sender.isOp() && args[0].equalsIgnoreCase("setmax")) {
            try {
                // A failed parse, such as 5k or a value beyond int range, is reported as an
                // invalid number and leaves the threshold and config unchanged.
                int alertAmount = Integer.parseInt(args[1]);

                CosmicCoinFlip.get().getCoinFlipManager().setAlertAmount(alertAmount);
                CosmicCoinFlip.get().getConfig().set("alertAmount", alertAmount);
                CosmicCoinFlip.get().saveConfig();

                sender.sendMessage(ChatColor.RED + "Set alert threshold to: " + alertAmount);
            } catch (Exception e) {
                sender.sendMessage(ChatColor.RED + "Invalid number!");
            }
            return true;
        }

        if(!(sender instanceof Player)) return true;

        CoinFlipManager manager = CosmicCoinFlip.get().getCoinFlipManager();
        Player player = (Player) sender;

        if(args.length == 1) {
            if(args[0].equalsIgnoreCase("help")) {
                player.sendMessage(ChatColor.YELLOW.toString() + ChatColor.BOLD + ChatColor.UNDERLINE + "Coin Flip Help");
                player.sendMessage(ChatColor.YELLOW + "/coinflip");
                player.sendMessage(ChatColor.GRAY + "View all active Coin Flip matches.");
                player.sendMessage(ChatColor.YELLOW + "/coinflip <amount>");
                player.sendMessage(ChatColor.GRAY + "Start a Coin Flip match with the given wager.");
                player.sendMessage(ChatColor.YELLOW + "/coinflip cancel");
                player.sendMessage(ChatColor.GRAY + "Cancel the pending Coin Flip match.");
                player.sendMessage(ChatColor.YELLOW + "/coinflip toggle");
                player.sendMessage(ChatColor.GRAY + "Toggle Coin Flip win notifications.");
                player.sendMessage(ChatColor.YELLOW + "/coinflip stats");
                player.sendMessage(ChatColor.GRAY + "View your current Coin Flip stats.");
                return true;
            }

            if(args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("off") || args[0].equalsIgnoreCase("stfu") || args[0].equalsIgnoreCase("ignore")) {
                // The set holds players who turned notifications off, so being present means
                // switching them back on; the set is saved after either change.
                if(manager.getToggledNotifications().contains(player.getUniqueId())) {
                    manager.getToggledNotifications().remove(player.getUniqueId());
                    player.sendMessage(ChatColor.GRAY + "Coin Flip notifications turned " + ChatColor.GREEN + ChatColor.BOLD + "ON.");
                    manager.saveToggles();
                    return true;
                }

                manager.getToggledNotifications().add(player.getUniqueId());
                manager.saveToggles();
                player.sendMessage(ChatColor.GRAY + "Coin Flip notifications turned " + ChatColor.RED + ChatColor.BOLD + "OFF.");
                return true;
            }

            if(args[0].equalsIgnoreCase("stats")) {
                WinLossStats winLossStats = manager.getWinLossStats().get(player.getUniqueId());
                // A player with no recorded entry is shown a new WinLossStats instead of an error.
                if(winLossStats == null) winLossStats = new WinLossStats();

                sender.sendMessage("");
                sender.sendMessage(ChatColor.YELLOW + ChatColor.BOLD.toString() + "Coin Flip Stats");
                String format = ChatColor.YELLOW + ChatColor.UNDERLINE.toString() + "%s" + ChatColor.GRAY + " - " + ChatColor.YELLOW + ChatColor.BOLD.toString() + "$%s";
                sender.sendMessage(ChatColor.YELLOW + "Wins Today: " + String.format(format, winLossStats.getDailyWins(), decimalFormat.format(winLossStats.getDailyWinnings())));
                sender.sendMessage(ChatColor.YELLOW + "Losses Today: " + String.format(format, winLossStats.getDailyLosses(), decimalFormat.format(winLossStats.getDailyLosings())));
                sender.sendMessage(ChatColor.YELLOW + "Total Wins: " + String.format(format, winLossStats.getWins(), decimalFormat.format(winLossStats.getWinnings())));
                sender.sendMessage(ChatColor.YELLOW + "Total Losses: " + String.format(format, winLossStats.getLosses(), decimalFormat.format(winLossStats.getLosings())));
                sender.sendMessage(ChatColor.YELLOW + "Taxes Paid: " + ChatColor.YELLOW + ChatColor.BOLD.toString() + "$" + decimalFormat.format(winLossStats.getTaxesPaid()));
                sender.sendMessage("");
                return true;
            }

            // Any single argument other than help, the toggle aliases and stats reaches here. A
            // player already in a match can only cancel, so a second wager cannot be placed while
            // one is pending.
            CoinFlipMatch match = manager.getMatch(player);
            if(match != null) {
                if(args[0].equalsIgnoreCase("cancel")) {
                    // Only a waiting match can be cancelled. The wager is returned, and the match
                    // is marked DONE and removed from the list, so onDisable will not refund it a
                    // second time.
                    if(match.getMatchState() == CoinFlipMatch.MatchState.WAITING) {
                        CosmicCoinFlip.getEconomy().depositPlayer(player, match.getWager());
                        match.setMatchState(CoinFlipMatch.MatchState.DONE);
                        manager.getCoinFlipMatches().remove(match);

                        player.sendMessage(ChatColor.RED + "You left your Coin Flip Match!");

                        return true;
                    }

                    sender.sendMessage(ChatColor.RED + "You can not leave the match at this time.");

                    return true;
                }

                sender.sendMessage(ChatColor.RED + "You are already in a Coin Flip Match!");
                return true;
            }

            // Suffixes expand to zeros in the order k, m, b, so 5k becomes 5000 and 2m becomes
            // 2000000. isNumeric accepts only digits, so 1.5k (which becomes 1.5000) or a minus
            // sign fails here and the command ends with no message. The same silent end happens
            // for cancel when the player is not in a match.
            String number = args[0].replace("k", "000").replace("m", "000000").replace("b", "000000000");
            if(StringUtils.isNumeric(number)) {
                double wager = Double.valueOf(number);
                if(wager <= 0) {
                    sender.sendMessage(ChatColor.RED + "You must enter a valid amount to bet!");
                    return true;
                }

                // The balance check comes before the minimum check. A player who cannot afford
                // 5000 is told they lack the money, not that the minimum is 10000.
                if(!CosmicCoinFlip.getEconomy().has(player, wager)) {
                    sender.sendMessage(ChatColor.RED + "You do not have that much money to bet!");

                    return true;
                }

                if(wager < 10000) {
                    sender.sendMessage(ChatColor.RED + "You must bet atleast $10,000!");
                    return true;
                }

                // Overwrites any earlier pending wager. InventoryListener removes this metadata
                // once a match is created from it or when funds turn out to be short.
                player.setMetadata("coinFlipWage", new FixedMetadataValue(CosmicCoinFlip.get(), wager));

                // Passing null means no color is taken yet; the join path passes the starter's
                // color instead.
                player.openInventory(manager.getCoinFlipSelectMenu(wager, null));
            }
        }else {
            if(args.length == 0) {
                player.openInventory(manager.getLobbyInventory(player));
                return true;
            }

            // Reached with two or more arguments that are not an operator's setmax.
            sender.sendMessage(ChatColor.GREEN + "/coinflip");
            sender.sendMessage(ChatColor.WHITE + "View all active Coin Flip Matches.");

            sender.sendMessage("");

            sender.sendMessage(ChatColor.GREEN + "/coinflip <betAmount>");
            sender.sendMessage(ChatColor.WHITE + "Create a Coin Flip Match to vs another player!");
        }

        return true;
    }
}
