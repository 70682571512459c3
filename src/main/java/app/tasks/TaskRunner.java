/*
 * Runs a Callable on a given executor and returns a Task that completes with its result or its
 * exception, and lets a caller block until such a task finishes. submit completes a
 * TaskCompletionSource from inside the posted runnable. await registers a LatchListener for both
 * success and failure, then waits on its one-count latch before reading the outcome.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import taskapi.OnFailureListener;
import taskapi.OnSuccessListener;
import taskapi.TaskCompletionSource;

public class TaskRunner {
    public TaskRunner() {
    }

    public Task submit(Executor executor, final Callable callable) {
        final TaskCompletionSource source = new TaskCompletionSource();

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(callable.call());
                    } catch (Exception e) {
                        source.setException(e);
                    }

                }
            });
        } catch (Exception e) {
            // Covers an executor that refuses the runnable, such as a ThreadPoolExecutor that has
            // been shut down, so the task fails at once instead of staying pending.
            source.setException(e);
        }

        return source.getTask();
    }

    public final Object await(Task task)
            throws ExecutionException, InterruptedException {
        // Waits on a LatchListener until a pending task completes. Unless g() is true then, it
        // throws with d() as the cause.
        if (!task.f()) {
            LatchListener listener = new LatchListener();
            // Registering both ways means either outcome counts the latch down from 1 to 0, which
            // releases the wait.
            task.c(listener);
            task.b(listener);
            // An interrupt while waiting leaves as InterruptedException, with the task untouched.
            listener.latch.await();
        }
        if (!task.g()) {
            throw new ExecutionException(task.d());
        }

        return task.e();
    }

    /**
     * Ignores the result and the exception it receives; await reads the outcome from the task
     * itself.
     */
    public static class LatchListener implements OnSuccessListener, OnFailureListener {
        public final CountDownLatch latch;

        public LatchListener() {
            latch = new CountDownLatch(1);
        }

        @Override
        public final void onFailure(Exception e) {
            latch.countDown();
        }

        @Override
        public final void onSuccess(Object result) {
            latch.countDown();
        }

    }
}
