/*
 * Adapts a MultiFunction into a LiveData Observer that passes each value to it. Equality and hash
 * come from the wrapped function, so wrappers around equal handlers count as the same observer.
 */
package app.listeners

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper : Observer<Any?>, FunctionAdapter {

    val handler: MultiFunction

    constructor(handler: MultiFunction) {
        this.handler = handler
    }

    override fun getFunctionDelegate(): Function<*> {
        return handler
    }

    override fun onChanged(value: Any?) {
        handler.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality holds for any Observer that is also a FunctionAdapter whose delegate equals
        // this handler.
        return if (other is Observer<*> && other is FunctionAdapter) {
            handler == (other as FunctionAdapter).getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int {
        return handler.hashCode()
    }
}
