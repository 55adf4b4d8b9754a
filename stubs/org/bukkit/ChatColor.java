// Stand-in for the Minecraft server.
package org.bukkit;

public enum ChatColor {
    /**
     * Only eight of the real enum's constants.
     */
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), AQUA('b'), RED('c'), WHITE('f'), ITALIC('o'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
