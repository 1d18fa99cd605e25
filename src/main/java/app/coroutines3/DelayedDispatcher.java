package app.coroutines3;

import app.coroutines.CoroutineContext;

import coroutines.core.BaseDispatcher;
import coroutines.core.Delay;
import coroutines.core.DefaultDelay;
import coroutines.core.DisposableHandle;

/**
 * Hands delayed tasks to the default delay.
 */
public abstract class DelayedDispatcher extends BaseDispatcher implements Delay {

    @Override
    public DisposableHandle scheduleDelayed(long mills, Runnable task, CoroutineContext context) {
        // Delegates to DefaultDelay.instance; subclasses override this to schedule on their own
        // mechanism.
        return DefaultDelay.instance.scheduleDelayed(mills, task, context);
    }
}
