package app.coroutines3;

import android.os.Build;

import app.coroutines.AbstractContextElement;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Handler for API levels 26 and 27 (inclusive) that passes exceptions to the handler returned by
 * the public static Thread.getUncaughtExceptionPreHandler method.
 */
public final class PreHandlerExceptionHandler extends AbstractContextElement implements CoroutineExceptionHandler {
    // Holds this until the lookup runs, then the getUncaughtExceptionPreHandler Method,
    // or null when it is missing or not public and static.
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key.INSTANCE);
        _preHandler = this;
    }

    /**
     * Exceptions thrown by the reflective invoke propagate to the caller, wrapped in a RuntimeException.
     */
    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        int sdk = Build.VERSION.SDK_INT;
        // Only API 26 and 27 forward the exception; other levels return without doing anything.
        if (sdk >= 26 && sdk < 28) {
            Method m;
            {
                Object preHandler = _preHandler;
                m = null;
                // _preHandler still equal to this means the lookup has not run yet.
                if (preHandler != this) {
                    m = (preHandler instanceof Method ? (Method) preHandler : null);
                } else {
                    try {
                        Method m2 = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                        if (Modifier.isPublic(m2.getModifiers()) && Modifier.isStatic(m2.getModifiers())) {
                            m = m2;
                        }
                    } catch (Throwable t) {
                        // lookup failed; no pre-handler is used
                    }
                    // Null is stored too, so a failed lookup is not retried on later calls.
                    _preHandler = m;
                }
            }
            // A null target works because the method was checked to be static.
            Object result;
            try {
                result = (m != null) ? m.invoke(null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            // A null or non-handler result means nothing is forwarded.
            Thread.UncaughtExceptionHandler previousHandler = (result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler)result : null);
            if (previousHandler != null) {
                previousHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
