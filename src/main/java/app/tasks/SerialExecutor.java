package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stands for AppCompat's serial executor (not public in the library): runs its tasks one after
 * another on the given executor; each task is case 4 of TaskRunnable, which starts the next.
 */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new TaskRunnable(this, 4, command));
        if (active == null) {
            scheduleNext();
        }
    }

    /** Starts the next queued task, if any. */
    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
