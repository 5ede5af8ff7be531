/*
 * Keeps lifetime totals plus counts for a single date, stored as the LocalDate string of the
 * server's local day. A record dated earlier reports zeros from the daily getters and resets its
 * daily fields at its next win or loss. Saving and loading walk every declared field by
 * reflection, so the field names are the YAML keys.
 */
package me.midavel.cosmiccoinflip.struct;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A player's coin flip record. The daily figures belong to one date; on a later date they read
 * zero and count afresh.
 */
public class WinLossStats {

    /**
     * Renaming a field changes its key, so saved files that use the old name load that value as
     * zero.
     */
    private int wins, losses, dailyWins, dailyLosses;
    private double winnings, losings, taxesPaid, dailyWinnings, dailyLosings;
    private String date = LocalDate.now().toString();

    public void addWin(double amount, double tax) {
        // For example, a record holding 3 daily wins from an earlier date reads 1 after this call.
        startToday();
        wins++;
        dailyWins++;
        winnings += amount;
        dailyWinnings += amount;
        taxesPaid += tax;
    }

    public void addLoss(double amount) {
        startToday();
        losses++;
        dailyLosses++;
        losings += amount;
        dailyLosings += amount;
    }

    private boolean isToday() {
        return date.equals(LocalDate.now().toString());
    }

    private void startToday() {
        if(isToday()) return;
        date = LocalDate.now().toString();
        dailyWins = dailyLosses = 0;
        dailyWinnings = dailyLosings = 0;
    }

    public int getDailyWins() {
        return isToday() ? dailyWins : 0;
    }

    public int getDailyLosses() {
        return isToday() ? dailyLosses : 0;
    }

    public double getDailyWinnings() {
        return isToday() ? dailyWinnings : 0;
    }

    public double getDailyLosings() {
        return isToday() ? dailyLosings : 0;
    }

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public double getWinnings() {
        return winnings;
    }

    public double getLosings() {
        return losings;
    }

    public double getTaxesPaid() {
        return taxesPaid;
    }

    /** Writes each field under its name below the path. */
    public void save(FileConfiguration config, String path) {
        try {
            for(Field field : WinLossStats.class.getDeclaredFields()) config.set(path + "." + field.getName(), field.get(this));
        } catch(IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static WinLossStats load(FileConfiguration config, String path) {
        WinLossStats stats = new WinLossStats();
        try {
            for(Field field : WinLossStats.class.getDeclaredFields()) {
                Object value = config.get(path + "." + field.getName());
                // Keys absent from the file keep their defaults, so a record without a date is
                // dated today. An Integer from YAML fits a double field, but a value the field
                // cannot take throws IllegalArgumentException, which is not caught here.
                if(value != null) field.set(stats, value);
            }
        } catch(IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return stats;
    }
}
