/*
 * Registers a join listener through register, which needs the owning plugin; onPlayerJoin sends
 * the gold-and-aqua line only to players who hold operator status at the moment they join.
 */
package com.dravinia.whisperwind;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Tells server operators who join that WhisperWind is running
public class DraviniaAdminNotice implements Listener {

    public static void register(JavaPlugin plugin) {
        // Each call registers a new instance, so calling register twice would send operators the
        // line twice.
        Bukkit.getPluginManager().registerEvents(new DraviniaAdminNotice(), plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (event.getPlayer().isOp()) {
            event.getPlayer().sendMessage(ChatColor.GOLD + "[Dravinia] " + ChatColor.AQUA + "WhisperWind is enabled.");
        }
    }
}
