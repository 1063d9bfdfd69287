// Stand-in of a Paper server (stubs/): the host's part that this project's jobs drive, not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs due tasks on each tick of the main thread; asynchronous ones on a thread of their own.
 */
public class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final List<Future<?>> asyncRuns = new ArrayList<>();
    private final ExecutorService asyncThreads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private final boolean async;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long delay, long period, boolean async) {
            this.runnable = runnable;
            this.nextRun = currentTick + Math.max(1, delay);
            this.period = period;
            this.async = async;
            tasks.add(this);
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }

    /**
     * The plugin argument is ignored: Paper rejects a null or disabled plugin.
     */
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return new Task(task, delay, 0, false);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 runs the task once here; Paper treats it as 1 and repeats every tick.
        return new Task(task, delay, period, false);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return new Task(task, delay, 0, true);
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                task.cancel();
            }
            if (task.async) {
                asyncRuns.add(asyncThreads.submit(task.runnable));
            } else {
                // An exception here ends tick, where Paper logs it and runs the other tasks.
                task.runnable.run();
            }
        }
    }

    /**
     * Waits until every asynchronous task started so far has finished.
     */
    public void awaitAsync() throws InterruptedException, ExecutionException {
        for (Future<?> run : new ArrayList<>(asyncRuns)) {
            run.get();
        }
    }

    public void cancelAll() {
        new ArrayList<>(tasks).forEach(Task::cancel);
    }
}
