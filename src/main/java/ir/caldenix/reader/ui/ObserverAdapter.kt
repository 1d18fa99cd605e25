/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the lambda, so two adapters
 * around the same lambda count as one observer.
 */
package ir.caldenix.reader.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        callback.invoke(value)
    }

    override fun getFunctionDelegate(): (Any?) -> Unit = callback

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && callback == other.getFunctionDelegate()

    override fun hashCode(): Int =
        callback.hashCode()

}
