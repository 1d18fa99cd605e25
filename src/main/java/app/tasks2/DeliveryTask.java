/*
 * Runnable that does one of three jobs chosen by kind at construction: passing a Result to an
 * ExecutorListener's dispatcher, handing the next queued post to an EventBus, or filling an
 * AtomicReference with a session flag value and waking a waiter. Each constructor fixes kind,
 * target and payload together, and run casts target and payload according to kind, so a new
 * constructor must keep that pairing.
 */
package app.tasks2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.analytics2.AppMeasurementSession;
import app.analytics2.ContainerHolder;
import app.analytics2.FlagDefinitions;
import eventqueue.PostQueue;
import events.PendingPost;
import org.greenrobot.eventbus.EventBus;

public final class DeliveryTask implements Runnable {
    // 0: hand a result to the dispatcher, 1: deliver the next pending post, other: read a flag value
    public final int kind;

    public final Object target;

    public final Object payload;

    public DeliveryTask(ContainerHolder containerHolder, AtomicReference atomicReference) {
        this.kind = 2;
        this.target = containerHolder;
        this.payload = atomicReference;
    }

    private final void dispatchResult() {
        ExecutorListener executorListener = (ExecutorListener) this.target;
        // The dispatcher is read and called under the listener's lock, the same lock
        // ExecutorListener checks before it schedules this task.
        synchronized (executorListener.lock) {
            ResultDispatcher resultDispatcher = executorListener.dispatcher;
            if (resultDispatcher != null) {
                resultDispatcher.dispatch((Result) this.payload);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                dispatchResult();
                return;
            case 1:
                EventBus postConsumer = (EventBus) this.target;
                PostQueue postQueue = (PostQueue) this.payload;
                // The constructor creates the queue empty, so a post must be enqueued before run
                // executes; an empty queue throws the exception below.
                PendingPost pendingPost = postQueue.next();
                if (pendingPost != null) {
                    postConsumer.deliver(pendingPost);
                    return;
                }
                throw new IllegalStateException("No pending post available");
            default:
                AtomicReference atomicReference = (AtomicReference) this.payload;
                // Synchronizing on the reference lets a caller wait on it, and notify in finally
                // wakes that caller even when reading the flag throws and no new value is set.
                synchronized (atomicReference) {
                    try {
                        AtomicReference atomicReference2 = (AtomicReference) this.payload;
                        AppMeasurementSession appMeasurementSession = (AppMeasurementSession) ((ContainerHolder) this.target).session;
                        atomicReference2.set(appMeasurementSession.settings.getValue(appMeasurementSession.appInfo().getAppId(), FlagDefinitions.SESSION_FLAG));
                    } finally {
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
        }
    }

    public DeliveryTask(ExecutorListener executorListener, Result result) {
        this.kind = 0;
        this.payload = result;
        Objects.requireNonNull(executorListener);
        this.target = executorListener;
    }

    public DeliveryTask(EventBus postConsumer) {
        this.kind = 1;
        this.target = postConsumer;
        this.payload = new PostQueue();
    }
}
