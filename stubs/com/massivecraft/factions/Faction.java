// Stand-in for the Factions plug-in's faction: a tag, or none outside a faction.
package com.massivecraft.factions;

public class Faction {
    final String tag;

    public Faction(String tag) { this.tag = tag; }

    public boolean isNormal() { return tag != null; }
    public String getTag(Faction otherFaction) { return tag; }
}
