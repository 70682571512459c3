/*
 * Adapts an OnFailureListener into a TaskCallback that passes a finished task's exception to the
 * listener on the given executor. Tasks that succeeded or were cancelled are ignored. cancel
 * clears the listener under lock, which stops any runnable that has not yet run.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

import taskapi.OnFailureListener;
import taskapi.TaskCallback;

public class OnFailureWrapper implements TaskCallback {

    public final Object lock = new Object();

    public Executor executor;

    public OnFailureListener listener;

    public OnFailureWrapper(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Only a completed, uncancelled task whose exception is set gets past this check, because
        // g() is true when the exception is null. The cast requires the task to be a TaskImpl.
        if (task.g() || ((TaskImpl) task).cancelled) {
            return;
        } else {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            // d() returns the exception that setException stored.
                            listener.onFailure(task.d());
                        }
                    }
                }
            });
        }

    }
}
