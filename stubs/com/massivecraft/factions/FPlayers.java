// Stand-in for the Factions plug-in's player registry.
package com.massivecraft.factions;

import java.util.*;

import org.bukkit.entity.Player;

public class FPlayers {
    public static FPlayers i = new FPlayers();

    private final Map<String, FPlayer> players = new HashMap<>();

    public FPlayer get(Player player) { return get(player.getUniqueId().toString()); }
    public FPlayer get(String id) { return players.computeIfAbsent(id, key -> new FPlayer()); }
}
