package task;

import java.util.concurrent.ExecutorService;

import app.tasks.TaskExecutors;

/**
 * Runs short jobs off the calling thread, one pool for the app.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = TaskExecutors.newBackgroundExecutor();

    private TaskRunner() {
    }

    public static void execute(Task task) {
        EXECUTOR.execute(task::run);
    }

    public interface Task {
        void run();
    }
}
