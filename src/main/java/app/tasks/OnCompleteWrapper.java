/*
 * Adapts an OnCompleteListener into a TaskCallback that runs the listener on the given executor
 * whatever the task's outcome. The listener field is guarded by lock. A cancel that takes the lock
 * before the posted runnable does clears the field and suppresses the call.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

import taskapi.OnCompleteListener;
import taskapi.TaskCallback;

public class OnCompleteWrapper implements TaskCallback {

    public final Object lock = new Object();

    public OnCompleteListener listener;

    public Executor executor;

    public OnCompleteWrapper(Executor executor, OnCompleteListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(Task task) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Checked inside the runnable, not when posting, so a cancel that arrives between
                // posting and running still prevents the call.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });

    }
}
