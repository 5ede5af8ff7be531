// Stand-in for the Factions plug-in's relation between players.
package com.massivecraft.factions.struct;

import org.bukkit.ChatColor;

public enum Relation {
    MEMBER, NEUTRAL;

    public ChatColor getColor() { return this == MEMBER ? ChatColor.GREEN : ChatColor.WHITE; }
}
