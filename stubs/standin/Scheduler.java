// Spigot stand-in (stubs/): the scheduler; sync tasks run when the server ticks, async ones on a daemon thread.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    private record Task(int id, long due, Runnable runnable) {}

    long currentTick;
    private int ids;
    private final List<Task> tasks = new ArrayList<>();

    @Override
    public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(++ids, currentTick + Math.max(1, delay), task));
        return ids;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        int id = scheduleSyncDelayedTask(plugin, task, 0);
        return () -> id;
    }

    @Override
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        int id = ++ids;
        // The task starts on a new daemon thread of its own; Bukkit runs asynchronous tasks on a
        // shared thread pool.
        Thread thread = new Thread(task, "standin-async-" + id);
        thread.setDaemon(true);
        thread.start();
        return () -> id;
    }

    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.due() <= currentTick && due.add(t));
        }
        due.forEach(t -> t.runnable().run());
    }
}
