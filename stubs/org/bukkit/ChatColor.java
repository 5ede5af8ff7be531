// Stand-in for Bukkit's ChatColor: the colour codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), GOLD('6'), GRAY('7'), AQUA('b'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l'), UNDERLINE('n');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00A7" + code; }

    public static String stripColor(String text) { return text.replaceAll("\u00A7.", ""); }
}
