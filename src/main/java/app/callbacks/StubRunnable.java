/*
 * Captures a library session, an AtomicReference, a controller, a PendingConnection and Params at
 * construction, so run() can use them on whatever thread executes it.
 */
package app.callbacks;

import java.util.concurrent.atomic.AtomicReference;

import util.Params;

public final class StubRunnable implements Runnable {

    public final LibrarySession session;
    public final AtomicReference key;
    public final ControllerRegistry.Controller callback;
    public final PendingConnection result;
    public final Params extras;

    @Override
    public final void run() {
        // getClass() fails with NullPointerException when session is null.
        session.getClass();
        throw null;
    }

    public StubRunnable(
            LibrarySession session,
            AtomicReference key,
            ControllerRegistry.Controller callback,
            PendingConnection result,
            Params extras
    ){
        this.session = session;
        this.key = key;
        this.callback = callback;
        this.result = result;
        this.extras = extras;
    }
}
