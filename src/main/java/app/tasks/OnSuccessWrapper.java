/*
 * Adapts an OnSuccessListener into a TaskCallback that passes a successful task's result to the
 * listener on the given executor. Failed or cancelled tasks are ignored. cancel clears the
 * listener under lock, so a runnable already posted then does nothing.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

import taskapi.OnSuccessListener;
import taskapi.TaskCallback;

public class OnSuccessWrapper implements TaskCallback {

    public final Object lock = new Object();

    public Executor executor;

    public OnSuccessListener listener;

    public OnSuccessWrapper(Executor executor, OnSuccessListener listener) {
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
        // Goes on only when g() is true and the task is not cancelled; the cast requires a
        // TaskImpl.
        if (!task.g() || ((TaskImpl) task).cancelled) {
            return;
        } else {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            // e() throws if an exception is stored, but the g() check above
                            // ensures none is.
                            listener.onSuccess(task.e());
                        }
                    }
                }
            });
        }


    }
}
