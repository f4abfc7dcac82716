// A stand-in for the Bukkit server API: repeating tasks, run on the server's main thread at each tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long tick;
    private int lastId;

    private static final class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** Runs task after delay ticks, then every period ticks; returns the task's id. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, tick + delay, period));
        return lastId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** One server tick: runs every task that is due. */
    public void tick() {
        tick++;
        for (int id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task != null && task.next <= tick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }
}
