/*
 * Implements Task with completed, result, exception and listeners all guarded by one lock. The
 * task completes once, through setResult or setException, and any later call is ignored. Callbacks
 * added before completion are stored and called in order under the lock when the task completes,
 * after which the list is dropped. A callback added after completion is called at once on the
 * adding thread. a, b and c register complete, failure and success wrappers on ExecutorProvider's
 * executor, and d, e, f and g read the exception, result, completion and success.
 */
package app.tasks;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import taskapi.ExecutorProvider;
import taskapi.OnCompleteListener;
import taskapi.OnFailureListener;
import taskapi.OnSuccessListener;
import taskapi.TaskCallback;

public class TaskImpl extends Task {
    /**
     * Volatile because the wrappers read it without taking the lock; no method in this class sets
     * it.
     */
    public volatile boolean cancelled;
    public final Object lock = new Object();
    public boolean completed;
    public Object result;
    public Exception exception;
    public List listeners = new ArrayList();

    public TaskImpl() {
    }

    @Override
    public Task a(OnCompleteListener onCompleteListener) {
        return addCompleteListener(ExecutorProvider.getExecutor(), onCompleteListener);
    }

    @Override
    public Task b(OnFailureListener onFailureListener) {
        return addListener(new OnFailureWrapper(ExecutorProvider.getExecutor(), onFailureListener));
    }


    @Override
    public Task c(OnSuccessListener onSuccessListener) {
        return addSuccessListener(ExecutorProvider.getExecutor(), onSuccessListener);
    }

    @Override
    public Exception d() {
        Exception e;
        synchronized (lock) {
            e = exception;
        }

        return e;
    }

    @Override
    public Object e() {
        synchronized (lock) {
            if (exception != null) {
                // Rather than returning null on failure, this rethrows the stored exception
                // wrapped in a RuntimeException; callers check g() first.
                throw new RuntimeException(exception);
            }

            return result;
        }
    }

    @Override
    public boolean f() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    @Override
    public boolean g() {
        synchronized (this.lock) {
            // Success needs all three: for example, a task completed through setException(e) gives
            // false.
            return this.completed && !this.cancelled && this.exception == null;
        }

    }

    public Task addListener(TaskCallback callback) {
        boolean completed = false;
        synchronized (lock) {
            // f() takes the same lock again, which Java monitors allow. Checking and adding under
            // one lock stops completion from slipping in between, which would leave the callback
            // stored but never called.
            completed = f();
            if (!completed) {
                listeners.add(callback);
            }
        }
        if (completed) {
            // Runs outside the lock; the wrappers only post to their executor, so the listener
            // itself runs later.
            callback.onComplete(this);
        }
        return this;
    }


    public final void setException(Exception exception) {
        synchronized (lock) {
            if (!completed) {
                completed = true;
                this.exception = exception;
            } else {
                return;
            }
            lock.notifyAll();
            // Called while still holding the lock, so addListener cannot add a callback during the
            // iteration.
            notifyListeners();
        }
    }

    public final void setResult(Object result) {
        synchronized (lock) {
            if (!completed) {
                completed = true;
                this.result = result;
            } else {
                return;
            }
            lock.notifyAll();
            notifyListeners();
        }
    }

    public Task addCompleteListener(Executor executor, OnCompleteListener onCompleteListener) {
        return addListener(new OnCompleteWrapper(executor, onCompleteListener));
    }

    public Task addSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        return addListener(new OnSuccessWrapper(executor, onSuccessListener));
    }


    public final void notifyListeners() {
        synchronized (lock) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                TaskCallback callback = (TaskCallback) iterator.next();

                try {
                    callback.onComplete(this);
                } catch (RuntimeException e) {
                    // A throwing callback stops the loop: later callbacks are skipped, the list is
                    // not cleared, and the exception leaves setResult or setException after
                    // completed is already true.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Later addListener calls see completed and call the callback directly, so this null
            // list is never used again.
            listeners = null;
        }
    }
}
