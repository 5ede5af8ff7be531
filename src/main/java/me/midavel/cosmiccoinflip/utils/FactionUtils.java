/*
 * Styles a target player's name for a viewer from Factions data, giving a relation color and a
 * faction tag, with fixed fallbacks when lookup fails.
 */
package me.midavel.cosmiccoinflip.utils;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FactionUtils {

    public static ChatColor getRelationColor(Player pl, UUID uuid) {
        try {
            FPlayer fme = FPlayers.i.get(pl);
            FPlayer you = FPlayers.i.get(uuid.toString());

            // A missing viewer, or any exception from the lookups, falls back to green.
            if (fme != null) {
                return fme.getRelationTo(you).getColor();
            }
        } catch (Exception e) {
        }

        return ChatColor.GREEN;
    }

    public static String getFactionTag(Player pl, UUID uuid) {
        try {
            FPlayer fme = FPlayers.i.get(pl);
            FPlayer you = FPlayers.i.get(uuid.toString());

            if (fme != null) {
                // A null target throws here and is caught, giving the white fallback.
                if (you.getFaction().isNormal()) {
                    return you.getFaction().getTag(fme.getFaction()) + " ";
                }
            }
        } catch (Exception e) {
        }
        return ChatColor.WHITE + "";
    }
}
