// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final TreeMap<Long, List<Runnable>> pending = new TreeMap<>();
    private long tick;

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        pending.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task);
    }

    // Advances one tick and runs the tasks that are due.
    public synchronized void tick() {
        tick++;
        while (!pending.isEmpty() && pending.firstKey() <= tick) {
            pending.pollFirstEntry().getValue().forEach(Runnable::run);
        }
    }

    public synchronized boolean isPending() {
        return !pending.isEmpty();
    }
}
