/*
 * Adapts an Android Handler to Executor so tasks run on the handler's looper thread; if the
 * Handler refuses a post, for example while its looper quits, execute throws
 * RejectedExecutionException.
 */
package app.biometric;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
