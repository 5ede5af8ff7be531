package me.midavel.cosmiccoinflip.struct;

import org.bukkit.ChatColor;

/**
 * The wool colors offered in "Choose a Color". Each wool item's durability is its data value.
 */
public enum CoinColor {

    RED("Red", ChatColor.RED, 14),
    ORANGE("Orange", ChatColor.GOLD, 1),
    YELLOW("Yellow", ChatColor.YELLOW, 4),
    LIME("Lime", ChatColor.GREEN, 5),
    LIGHT_BLUE("Light Blue", ChatColor.AQUA, 3),
    PURPLE("Purple", ChatColor.DARK_PURPLE, 10);

    private final String displayName;
    private final ChatColor chatColor;
    private final short data;

    CoinColor(String displayName, ChatColor chatColor, int data) {
        this.displayName = displayName;
        this.chatColor = chatColor;
        this.data = (short) data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ChatColor getChatColor() {
        return chatColor;
    }

    public short getData() {
        return data;
    }

    /** The color whose wool data is the given durability, or null for any other. */
    public static CoinColor getFromDyeColor(short data) {
        for(CoinColor color : values()) {
            if(color.data == data) return color;
        }
        return null;
    }
}
