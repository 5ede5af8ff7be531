/*
 * Runs one wager from creation to payout. Building it takes the starter's stake. onAcceptMatch
 * takes the same stake from the joiner, moves the match to FLIPPING and starts a task that
 * alternates the two wools every 5 ticks in a view both players share. On its twelfth run the task
 * stops, picks a winner at even odds, pays the pot less tax, records stats, broadcasts and removes
 * the match from the manager's list. The constructor does not add the match to that list, and the
 * second color must be set before the first flip.
 */
package me.midavel.cosmiccoinflip.struct;

import me.midavel.cosmiccoinflip.CosmicCoinFlip;
import me.midavel.cosmiccoinflip.listeners.PlayerListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * A wager between a starter and, once someone joins, a second player, held until the flip.
 */
public class CoinFlipMatch {

    /** Percentage of the pot kept from the winner's payout. */
    public static final double TAX_PERCENT = 5;

    /** Wool changes, one every 5 ticks, before the winner's color stays. */
    private static final int FLIPS = 12;

    public enum MatchState {
        WAITING, FLIPPING, DONE
    }

    private final Player starterPlayer;
    private Player secondPlayer;
    private final double wager;
    private final CoinColor firstColor;
    private CoinColor secondColor;
    private MatchState matchState = MatchState.WAITING;

    private Inventory view;
    private int flips, taskId;

    /**
     * The stake leaves the starter's balance with no funds check here, so callers must check
     * first.
     */
    public CoinFlipMatch(Player starter, double wager, CoinColor firstColor) {
        this.starterPlayer = starter;
        this.wager = wager;
        this.firstColor = firstColor;

        CosmicCoinFlip.getEconomy().withdrawPlayer(starter, wager);
    }

    /** Takes the joiner's wager and starts the flip, shown to both players in one view. */
    public void onAcceptMatch(Player second) {
        secondPlayer = second;
        CosmicCoinFlip.getEconomy().withdrawPlayer(second, wager);
        matchState = MatchState.FLIPPING;

        view = Bukkit.createInventory(null, 9, "Coin Flip Match");
        view.setItem(4, CoinFlipManager.woolOf(firstColor));
        starterPlayer.openInventory(view);
        secondPlayer.openInventory(view);

        // The first run comes 5 ticks after accepting, then one every 5, so the twelfth and last
        // run lands 60 ticks in.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(CosmicCoinFlip.get(), this::flip, 5L, 5L);
    }

    private void flip() {
        // Runs 1 to 11 show the second color on odd counts and the first on even ones. Run 12
        // falls through to the result.
        if(++flips < FLIPS) {
            view.setItem(4, CoinFlipManager.woolOf(flips % 2 == 0 ? firstColor : secondColor));
            return;
        }

        // Cancelled before paying, so the repeating task cannot pay out twice.
        Bukkit.getScheduler().cancelTask(taskId);
        boolean starterWins = Math.random() < 0.5;
        view.setItem(4, CoinFlipManager.woolOf(starterWins ? firstColor : secondColor));
        payOut(starterWins ? starterPlayer : secondPlayer, starterWins ? secondPlayer : starterPlayer);
    }

    private void payOut(Player winner, Player loser) {
        CoinFlipManager manager = CosmicCoinFlip.get().getCoinFlipManager();
        // For example, a 50,000 wager makes a 100,000 pot, so the tax is 5,000 and the winner gets
        // 95,000.
        double tax = wager * 2 * TAX_PERCENT / 100;
        String amount = "$" + CoinFlipManager.format(wager);

        CosmicCoinFlip.getEconomy().depositPlayer(winner, wager * 2 - tax);
        // Winnings and losses record one stake, not the pot; the tax is kept separately.
        manager.getStats(winner).addWin(wager, tax);
        manager.getStats(loser).addLoss(wager);

        winner.sendMessage(ChatColor.GREEN + "You won " + amount + " from " + loser.getName() + ", less $" + CoinFlipManager.format(tax) + " tax!");
        loser.sendMessage(ChatColor.RED + "You lost " + amount + " to " + winner.getName() + "!");

        boolean alert = wager >= manager.getAlertAmount();
        // Compares the starter and second player, whoever won. Ops get the alert even if they
        // switched broadcasts off.
        boolean sameIP = PlayerListener.hasSameIP(starterPlayer.getUniqueId(), secondPlayer.getUniqueId());
        for(Player online : Bukkit.getOnlinePlayers()) {
            if(!manager.getToggledNotifications().contains(online.getUniqueId())) {
                online.sendMessage(ChatColor.YELLOW + winner.getName() + " beat " + loser.getName() + " in a " + amount + " Coin Flip!");
            }
            if(alert && online.isOp()) {
                online.sendMessage(ChatColor.RED + "[Alert] " + starterPlayer.getName() + " vs " + secondPlayer.getName() + " for " + amount + (sameIP ? ", same IP!" : ", other IPs"));
            }
        }

        // State and list change last, so getMatch still finds the match while the messages go out.
        matchState = MatchState.DONE;
        manager.getCoinFlipMatches().remove(this);
    }

    /** A waiting match pays its starter back and ends; one already flipping runs on. */
    public void onPlayerLogout(Player player) {
        // The player argument is not read. While waiting, only the starter has paid, so only the
        // starter is refunded. A flipping match keeps running and pays out even after a player
        // leaves.
        if(matchState != MatchState.WAITING) return;

        CosmicCoinFlip.getEconomy().depositPlayer(starterPlayer, wager);
        matchState = MatchState.DONE;
        CosmicCoinFlip.get().getCoinFlipManager().getCoinFlipMatches().remove(this);
    }

    public Player getStarterPlayer() {
        return starterPlayer;
    }

    public Player getSecondPlayer() {
        return secondPlayer;
    }

    public double getWager() {
        return wager;
    }

    public CoinColor getFirstColor() {
        return firstColor;
    }

    public void setSecondColor(CoinColor secondColor) {
        this.secondColor = secondColor;
    }

    public MatchState getMatchState() {
        return matchState;
    }

    public void setMatchState(MatchState matchState) {
        this.matchState = matchState;
    }
}
