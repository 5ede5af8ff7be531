// Stand-in for the Factions plug-in's player: in no faction until one is set.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;

public class FPlayer {
    private Faction faction = new Faction(null);

    public Faction getFaction() { return faction; }
    public void setFaction(Faction faction) { this.faction = faction; }

    public Relation getRelationTo(FPlayer other) {
        return faction.isNormal() && faction.tag.equals(other.faction.tag) ? Relation.MEMBER : Relation.NEUTRAL;
    }
}
