/*
 * Abstract coroutine dispatcher that does no delayed scheduling of its own: scheduleDelayed
 * forwards the delay, task and context to the shared DefaultDelay instance and returns that
 * handle, leaving dispatch to subclasses.
 */
package app.coroutines3;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Delay;
import coroutines.core.DefaultDelay;
import kotlinx.coroutines.DisposableHandle;

/**
 * Hands delayed tasks to the default delay.
 */
public abstract class DelayedDispatcher extends CoroutineDispatcher implements Delay {

    @Override
    public DisposableHandle scheduleDelayed(long mills, Runnable task, CoroutineContext context) {
        return DefaultDelay.instance.scheduleDelayed(mills, task, context);
    }
}
