/*
 * Runs one of three deferred actions chosen by type, taking its inputs from the untyped first,
 * second and third fields. Whoever creates it must pass exactly the objects that branch casts to,
 * or run throws ClassCastException.
 */
package app.net

import androidx.fragment.app.SpecialEffectsController
import app.listeners.EventData
import app.listeners.ListenerHolder
import java.io.IOException
import java.util.ArrayList

class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // The cancel state is read when the runnable runs, so a call canceled after its
                // response arrived still reports a "Canceled" failure instead of the response.
                val outerCall = (first as DefaultCallAdapterFactory.ExecutorCallbackCall.ForwardingCallback).`this$0`
                val canceled = outerCall.delegate.isCanceled()
                val callback = second as Callback
                if (canceled) {
                    callback.onFailure(outerCall, IOException("Canceled"))
                } else {
                    callback.onResponse(outerCall, third as Response?)
                }
            }
            1 -> {
                val entry = first as ListenerHolder.Entry
                val event = entry.index
                val target = second as ListenerHolder
                val untypedListener = third as EventData?
                target.dispatch(event, entry.key, untypedListener)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val handlers = first as ArrayList<SpecialEffectsController.Operation>
                val skin = second as SpecialEffectsController.Operation

                // The operation's final state is applied only while it is still in the list.
                // Removing it first means a later run for the same operation does nothing.
                if (handlers.contains(skin)) {
                    handlers.remove(skin)
                    val view = skin.fragment.mView
                    skin.finalState.applyState(view)
                }
            }
        }
    }
}
