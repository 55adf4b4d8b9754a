// Stand-in for the Minecraft server.
package org.bukkit;

public enum Sound { AMBIENT_CAVE, ITEM_ELYTRA_FLYING }
