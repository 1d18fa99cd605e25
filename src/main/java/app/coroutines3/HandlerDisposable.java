/*
 * Cancellation handle for a task sent through a HandlerDispatcher; dispose asks that dispatcher's
 * handler to remove callbacks for the same Runnable held here.
 */
package app.coroutines3;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerDispatcher dispatcher;
    public final Runnable task;

    public HandlerDisposable(HandlerDispatcher dispatcher, Runnable task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void dispose() {
        dispatcher.handler.removeCallbacks(task);
    }
}
