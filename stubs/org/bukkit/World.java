// Stand-in for the Minecraft server.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public void spawnParticle(Particle particle, Location at, int count,
                              double dx, double dy, double dz, double extra) {
        // Only prints a line; a real world shows the particles to players.
        System.out.println("world " + name + " particle " + particle + " x" + count + " at " + at);
    }
}
