// Stand-in for the Minecraft server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(Runnable run, long period, long[] due) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
    }

    void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, period, new long[] {now + delay}));
    }

    /**
     * Runs only when tick lines are typed, not twenty times a second as on a real server.
     */
    public void tick() {
        now++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.due[0] > now) continue;
            if (t.period > 0) t.due[0] += t.period;
            else tasks.remove(t);
            t.run.run();
        }
    }
}
