// Stand-in for the Minecraft server: the Bukkit facade, and the console program that runs the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static Map<String, Player> players;

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.isOnline() && p.getUniqueId().equals(id))
                .findAny().orElse(null);
    }

    // Loads the plug-in by its plugin.yml, then runs typed lines
    public static void main(String[] args) throws Exception {
        // Unlike the real facade, which only forwards to a running server and has no main, this
        // builds a fresh server on every call, resetting the static fields.
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        players = new HashMap<>();
        Map<String, World> worlds = new HashMap<>();
        Map<String, Object> yml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        Map<?, ?> commands = (Map<?, ?>) yml.get("commands");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.name = (String) yml.get("name");
        plugin.onEnable();
        CommandSender console = m -> System.out.println("console chat: " + m);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] w = line.split(" ");
            switch (w[0]) {
                case "join" -> {
                    Player p = players.computeIfAbsent(w[1], Player::new);
                    p.location = new Location(worlds.computeIfAbsent(w.length > 6 ? w[6] : "world", World::new),
                            Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                            w.length > 5 ? Float.parseFloat(w[5]) : 0, 0);
                    p.online = true;
                    pluginManager.callEvent(new PlayerJoinEvent(p));
                }
                case "op" -> players.computeIfAbsent(w[1], Player::new).op = true;
                case "quit" -> players.computeIfAbsent(w[1], Player::new).online = false;
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                        Thread.sleep(50);
                        scheduler.tick();
                    }
                }
                default -> {
                    boolean fromConsole = line.startsWith("/");
                    CommandSender sender = fromConsole ? console : players.get(w[0]);
                    String[] parts = line.substring(fromConsole ? 0 : line.indexOf(' ') + 1).split(" ", -1);
                    if (sender == null || sender instanceof Player p && !p.isOnline()) {
                        System.out.println("Unknown player: " + w[0]);
                    } else if (!parts[0].startsWith("/") || !commands.containsKey(parts[0].substring(1))) {
                        System.out.println("Unknown command: " + parts[0]);
                    } else {
                        String label = parts[0].substring(1);
                        // The boolean result is ignored here; a real server shows the command's
                        // plugin.yml usage when onCommand returns false.
                        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(parts, 1, parts.length));
                    }
                }
            }
        }
        plugin.onDisable();
    }
}
