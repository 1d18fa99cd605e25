/*
 * Forwards failed results to a FailureListener on a given executor; successful and canceled
 * results are ignored, and nothing is scheduled when no listener is set. The failure is handled
 * inside a FailureTask built from this listener and the result.
 */
package app.tasks2;

import attribution.FailureTask;

import java.util.concurrent.Executor;

public final class ErrorExecutorListener implements ResultListener {
    public final Object lock = new Object();
    public final Executor executor;
    public final FailureListener listener;

    public ErrorExecutorListener(Executor executor, FailureListener failureListener) {
        this.executor = executor;
        this.listener = failureListener;
    }

    @Override
    public final void onResult(Result result) {
        if (!result.isSuccessful() && !result.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureTask(this, result));
        }
    }
}
