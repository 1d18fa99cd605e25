/*
 * Passes every result to a ResultDispatcher by scheduling a kind-0 DeliveryTask on the executor,
 * which checks the dispatcher again under the same lock; with no dispatcher, nothing is scheduled.
 */
package app.tasks2;

import java.util.concurrent.Executor;

public final class ExecutorListener implements ResultListener {
    public final Executor executor;
    public final Object lock = new Object();
    public final ResultDispatcher dispatcher;

    public ExecutorListener(Executor executor, ResultDispatcher resultDispatcher) {
        this.executor = executor;
        this.dispatcher = resultDispatcher;
    }

    @Override
    public final void onResult(Result result) {
        synchronized (this.lock) {
            if (this.dispatcher == null) {
                return;
            }
        }
        this.executor.execute(new DeliveryTask(this, result));
    }
}
