/*
 * Turns a player's /whisper text into a drifting point in the world that repeatedly emits
 * particles and is delivered as chat plus sound to attuned players within their chosen radius.
 * Active whispers live in a shared list, per-player listen radii in one map, and the ids each
 * player has already received in another. A repeating timer moves every whisper by its drift
 * vector, drops expired ones and delivers to listeners in range, while a delayed check on join
 * catches up whispers already nearby. Because the timer and the join check both read the list,
 * every iteration over it happens inside a synchronized block on that list.
 */
package com.dravinia.whisperwind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * WhisperWind - particle messages carried by the wind.
 *
 * <p>Speak a short message and it becomes a visible particle stream that
 * drifts along your facing direction. Nearby players hear the whisper
 * through sound + chat message. Whispers fade after a configurable time.
 */
public class WhisperWind extends JavaPlugin implements Listener {

    /**
     * Live whispers; the synchronized wrapper only guards single calls, so every loop over it must
     * hold the list's own lock, as each loop here does.
     */
    private final List<Whisper> whispers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Player id to listen radius in blocks; having an entry is what makes the timer deliver to
     * that player.
     */
    private final Map<UUID, Double> listeners = new ConcurrentHashMap<>();
    /**
     * Player id to ids of whispers already delivered, so a whisper reaches each player at most
     * once however many timer runs it stays in range.
     */
    private final Map<UUID, Set<UUID>> heardWhispers = new ConcurrentHashMap<>();

    private double defaultListenRadius;
    private int maxMessageLength;
    private int lifetimeSeconds;
    private double driftSpeed;
    private int particleCount;
    private int checkIntervalTicks;

    @Override
    public void onEnable() {
        DraviniaAdminNotice.register(this);
        saveDefaultConfig();
        loadConfigValues();

        Bukkit.getPluginManager().registerEvents(this, this);

        // First run comes after 20 ticks; the period is clamped to at least 1 so a zero or
        // negative configured interval still gives a valid timer.
        new BukkitRunnable() {
            @Override
            public void run() {
                tickWhispers();
            }
        }.runTaskTimer(this, 20L, Math.max(1, checkIntervalTicks));

        getLogger().info("WhisperWind enabled - the wind carries secrets.");
    }

    @Override
    public void onDisable() {
        whispers.clear();
        listeners.clear();
        heardWhispers.clear();
        getLogger().info("WhisperWind disabled - the wind falls silent.");
    }

    /**
     * Read once on enable, so config edits apply only after a restart; the second argument of each
     * call is the fallback when the key is missing.
     */
    private void loadConfigValues() {
        defaultListenRadius = getConfig().getDouble("whisper.default-listen-radius", 16.0);
        maxMessageLength = getConfig().getInt("whisper.max-message-length", 80);
        lifetimeSeconds = getConfig().getInt("whisper.lifetime-seconds", 300);
        driftSpeed = getConfig().getDouble("whisper.drift-speed", 0.05);
        particleCount = getConfig().getInt("whisper.particle-count", 8);
        checkIntervalTicks = getConfig().getInt("whisper.check-interval-ticks", 20);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // putIfAbsent keeps a radius the player already had in the map instead of resetting it to
        // the default.
        listeners.putIfAbsent(player.getUniqueId(), defaultListenRadius);
        // The 40-tick delay gives the player time to settle before nearby whispers are replayed;
        // the player may log out in between, hence the online check in deliverNearby.
        Bukkit.getScheduler().runTaskLater(this, () -> deliverNearby(player), 40L);
    }

    private void deliverNearby(Player player) {
        if (!player.isOnline()) return;
        // Falls back to the default radius even for a player with no entry in listeners, so this
        // catch-up can reach players who are not attuned.
        double radius = listeners.getOrDefault(player.getUniqueId(), defaultListenRadius);
        Set<UUID> heard = heardWhispers.computeIfAbsent(player.getUniqueId(), k -> new HashSet<>());

        synchronized (whispers) {
            for (Whisper w : whispers) {
                if (heard.contains(w.id)) continue;
                if (w.location.getWorld() == null
                        || !w.location.getWorld().equals(player.getWorld())) continue;
                double dist = w.location.distance(player.getLocation());
                if (dist <= radius) {
                    deliverWhisper(player, w, dist);
                    heard.add(w.id);
                }
            }
        }
    }

    private void tickWhispers() {
        long now = System.currentTimeMillis();
        // Multiplying by a long keeps the product from overflowing int; the default 300 seconds
        // gives 300000 ms.
        long lifetimeMs = lifetimeSeconds * 1000L;

        synchronized (whispers) {
            Iterator<Whisper> it = whispers.iterator();
            while (it.hasNext()) {
                Whisper w = it.next();
                // Expire
                if (now - w.createdAt > lifetimeMs) {
                    // Removing through the iterator is required while looping; calling
                    // whispers.remove here would throw ConcurrentModificationException.
                    it.remove();
                    continue;
                }
                // Drift
                w.location.add(w.drift);
                // Particle effect
                World world = w.location.getWorld();
                if (world != null) {
                    world.spawnParticle(Particle.CLOUD, w.location,
                            particleCount, 0.3, 0.3, 0.3, 0.01);
                    world.spawnParticle(Particle.ENCHANT, w.location,
                            3, 0.2, 0.2, 0.2, 0.5);
                }
                // Deliver to nearby listeners
                for (Map.Entry<UUID, Double> e : listeners.entrySet()) {
                    Player p = Bukkit.getPlayer(e.getKey());
                    if (p == null || !p.isOnline()) continue;
                    if (!p.getWorld().equals(w.location.getWorld())) continue;

                    // Created lazily, so a listener gets a heard set on first contact with any
                    // whisper in the same world.
                    Set<UUID> heard = heardWhispers.computeIfAbsent(
                            p.getUniqueId(), k -> new HashSet<>());
                    if (heard.contains(w.id)) continue;

                    double dist = p.getLocation().distance(w.location);
                    if (dist <= e.getValue()) {
                        deliverWhisper(p, w, dist);
                        heard.add(w.id);
                    }
                }
            }
        }
    }

    /**
     * Brightness tiers from distance: 3 blocks gives WHITE, 8 gives GRAY, 15 gives DARK_GRAY.
     */
    private void deliverWhisper(Player p, Whisper w, double dist) {
        // Distance determines brightness
        ChatColor color = dist < 5 ? ChatColor.WHITE
                        : dist < 12 ? ChatColor.GRAY
                        : ChatColor.DARK_GRAY;

        String prefix = ChatColor.AQUA + "~ " + ChatColor.ITALIC + "the wind whispers"
                + ChatColor.RESET + " ";

        p.sendMessage(prefix + color + ChatColor.ITALIC + "\"" + w.message + "\"");
        p.playSound(p.getLocation(), Sound.AMBIENT_CAVE, 0.3f, 1.5f);
        p.spawnParticle(Particle.ENCHANT, p.getLocation().add(0, 1, 0), 12, 0.5, 0.5, 0.5, 0.5);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for other commands lets Bukkit show the command's usage text.
        if (!command.getName().equalsIgnoreCase("whisper")) return false;

        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can shape the wind.");
            return true;
        }

        if (args.length == 0) {
            player.sendMessage(ChatColor.AQUA + "WhisperWind: "
                    + "/whisper <message> | /whisper listen [radius] | /whisper map");
            return true;
        }

        String sub = args[0].toLowerCase();

        if (sub.equals("listen")) {
            if (args.length >= 2) {
                double radius;
                try {
                    // The radius is clamped to 1 through 128, so "500" becomes 128 and "0.2"
                    // becomes 1.
                    radius = Math.max(1.0, Math.min(128.0, Double.parseDouble(args[1])));
                } catch (NumberFormatException e) {
                    player.sendMessage(ChatColor.RED + "Invalid radius.");
                    return true;
                }
                listeners.put(player.getUniqueId(), radius);
                player.sendMessage(ChatColor.AQUA + "You attune to the wind. Listening within "
                        + (int) radius + " blocks.");
            } else {
                // With no number, listen toggles; closing ears also drops the heard set, so
                // re-attuning lets the player receive the same still-live whispers again.
                if (listeners.containsKey(player.getUniqueId())) {
                    listeners.remove(player.getUniqueId());
                    heardWhispers.remove(player.getUniqueId());
                    player.sendMessage(ChatColor.GRAY + "You close your ears to the wind.");
                } else {
                    listeners.put(player.getUniqueId(), defaultListenRadius);
                    player.sendMessage(ChatColor.AQUA + "You attune to the wind. Listening within "
                            + (int) defaultListenRadius + " blocks.");
                }
            }
            return true;
        }

        if (sub.equals("map")) {
            // The map searches four times the listen radius, so the default 16 gives 64 blocks.
            double radius = listeners.getOrDefault(player.getUniqueId(), defaultListenRadius) * 4;
            int count = 0;
            player.sendMessage(ChatColor.AQUA + "--- Whispers in the wind ---");
            synchronized (whispers) {
                for (Whisper w : whispers) {
                    if (w.location.getWorld() == null
                            || !w.location.getWorld().equals(player.getWorld())) continue;
                    double dist = w.location.distance(player.getLocation());
                    if (dist > radius) continue;
                    count++;
                    // Points from the player to the whisper, so the compass label is the direction
                    // to walk.
                    Vector dir = w.location.toVector().subtract(player.getLocation().toVector());
                    player.sendMessage(ChatColor.GRAY + " - " + ChatColor.AQUA + compass(dir)
                            + ChatColor.GRAY + " " + (int) dist + "m: "
                            + ChatColor.ITALIC + "\"" + truncate(w.message, 30) + "\"");
                }
            }
            player.sendMessage(ChatColor.AQUA + "Total: " + count + " whisper(s) within "
                    + (int) radius + " blocks.");
            return true;
        }

        // General case: whisper message
        StringBuilder sb = new StringBuilder();
        for (String a : args) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(a);
        }
        String message = sb.toString().trim();
        // Cut after trimming, so the stored text is at most maxMessageLength characters, 80 by
        // default.
        if (message.length() > maxMessageLength) {
            message = message.substring(0, maxMessageLength);
        }
        // Checked after joining so that arguments made only of blanks are refused.
        if (message.isEmpty()) {
            player.sendMessage(ChatColor.RED + "Speak something into the wind.");
            return true;
        }

        // Spawn the whisper at player eye level, drift along their facing dir
        Location loc = player.getLocation().clone().add(0, 1.5, 0);
        Whisper w = new Whisper(player.getUniqueId(), message, loc);
        // With the default 0.05 and a level gaze, a whisper moves about 0.05 blocks per timer run,
        // roughly 15 blocks over its 300-second life at the default one-second interval.
        Vector look = player.getLocation().getDirection().clone().multiply(driftSpeed);
        // Keep the drift horizontal and add a small random sideways jitter
        look.setY(0);
        // Each horizontal axis gains a random offset in [-driftSpeed/2, driftSpeed/2), fixed for
        // this whisper's whole life.
        look.add(new Vector(
                (Math.random() - 0.5) * driftSpeed,
                0,
                (Math.random() - 0.5) * driftSpeed));
        w.drift = look;
        whispers.add(w);

        player.sendMessage(ChatColor.AQUA.toString() + ChatColor.ITALIC
                + "Your words drift into the wind...");
        player.getWorld().spawnParticle(Particle.CLOUD, loc, 20, 0.5, 0.3, 0.5, 0.05);
        player.playSound(player.getLocation(), Sound.ITEM_ELYTRA_FLYING, 0.4f, 2.0f);

        return true;
    }

    private String truncate(String s, int n) {
        // A 35-character message with n = 30 becomes its first 30 characters plus "...".
        return s.length() <= n ? s : s.substring(0, n) + "...";
    }

    private String compass(Vector v) {
        // Minecraft north is negative Z, so atan2(x, -z) gives 0 for a target due north and 90 for
        // one due east.
        double angle = Math.toDegrees(Math.atan2(v.getX(), -v.getZ()));
        if (angle < 0) angle += 360;
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Rounding to the nearest 45-degree sector, with modulo folding 360 back to N: 350 degrees
        // gives round(7.78) = 8, and 8 % 8 = 0, which is N.
        return dirs[(int) Math.round(angle / 45.0) % dirs.length];
    }

    private static class Whisper {
        /**
         * Random per whisper; this is the key stored in each player's heard set.
         */
        final UUID id = UUID.randomUUID();
        final UUID speaker;
        final String message;
        /**
         * The reference is final but the Location itself is moved in place by each timer run.
         */
        final Location location;
        final long createdAt = System.currentTimeMillis();
        /**
         * Zero until onCommand assigns the look-based drift before the whisper is added to the
         * list.
         */
        Vector drift = new Vector(0, 0, 0);

        Whisper(UUID speaker, String message, Location location) {
            this.speaker = speaker;
            this.message = message;
            this.location = location;
        }
    }
}
