/*
 * Queues result listeners and drains them with a single result, polling each one off the queue
 * before calling it, so a listener is called once per registration.
 */
package app.tasks2;

import java.util.ArrayDeque;

public final class ListenerQueue {
    public ArrayDeque listeners;
    public final Object lock = new Object();
    public boolean draining;

    public final void addListener(ResultListener listener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque();
            }
            this.listeners.add(listener);
        }
    }

    public final void dispatchResult(Result result) {
        ResultListener resultListener;
        synchronized (this.lock) {
            // A dispatch arriving while another drain is running returns at once, and its result
            // is never delivered; the running drain calls the remaining listeners with its own
            // result.
            if (this.listeners == null || this.draining) {
                return;
            }
            this.draining = true;
        }
        // Listeners are called outside the lock so they may register new listeners.
        while (true) {
            synchronized (this.lock) {
                // Polling under the lock also picks up listeners added during the drain, and
                // draining is cleared only when the queue is seen empty.
                resultListener = (ResultListener) this.listeners.poll();
                if (resultListener == null) {
                    this.draining = false;
                    return;
                }
            }
            resultListener.onResult(result);
        }
    }
}
