// Stand-in for the Minecraft server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID id = UUID.randomUUID();
    public Location location;
    public boolean op, online;

    public Player(String name) {
        this.name = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOp() {
        return op;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    @Override
    public void sendMessage(String message) {
        // Printed as "name chat: message" instead of being sent to a client, and the tests search
        // for these lines.
        System.out.println(name + " chat: " + message);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Volume and pitch are ignored, and the sound is only printed, unlike the real method.
        System.out.println(name + " sound " + sound + " at " + at);
    }

    public void spawnParticle(Particle particle, Location at, int count,
                              double dx, double dy, double dz, double extra) {
        System.out.println(name + " particle " + particle + " x" + count + " at " + at);
    }
}
