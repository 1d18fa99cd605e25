/*
 * Forwards successful results to a SuccessListener on a given executor through a kind-0
 * ServiceTask; unsuccessful results are ignored, and nothing is scheduled when no listener is set.
 * The task reads the value with getResult and calls the listener under this object's lock.
 */
package app.tasks2;

import java.util.concurrent.Executor;

public final class SuccessExecutorListener implements ResultListener {
    public final Object lock = new Object();
    public final SuccessListener listener;
    public final Executor executor;

    public SuccessExecutorListener(Executor executor, SuccessListener successListener) {
        this.executor = executor;
        this.listener = successListener;
    }

    @Override
    public final void onResult(Result result) {
        if (result.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new ServiceTask(this, result));
        }
    }
}
