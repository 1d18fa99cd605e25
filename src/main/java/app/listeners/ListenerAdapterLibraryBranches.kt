package app.listeners

import android.os.RemoteException
import android.text.Spanned
import android.view.View
import app.callbacks.ScreenHolder
import app.callbacks.ServiceConnector
import app.callbacks.StateHolder
import app.callbacks.StateUpdate
import app.callbacks.UpdateDispatcher
import app.callbacks.UpdateSource
import app.insets.InsetsListener
import app.insets.WindowInsetsState
import app.json.JsonIoException
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import app.common.Mapper
import app.restore.LoadResult
import app.restore.Restorer
import app.screens.InsetHost
import app.util2.Consumer
import app.util2.Observer
import ir.caldenix.support.ui.view.TypeWriterView

/**
 * The methods of [ListenerAdapter] whose targets are library internals that R8 merged into the
 * class (media3-session's state updates and restore sinks, Gson's object constructor, material's
 * insets). Nothing in the app creates these kinds and the served libraries hold this code, so the
 * file is kept out of the build (README, "Kept out").
 */

internal fun ListenerAdapter.onUpdate(p1: StateUpdate, details: UpdateSource.Details) {
    @Suppress("UNCHECKED_CAST")
    val c = target as Consumer<StateUpdate>
    c.accept(p1)
}

// This factory never returns. Every call throws, with the exception built from the target
// string.
internal fun ListenerAdapter.create(): Any? {
    val self = target as String
    throw JsonIoException(self)
}

internal fun ListenerAdapter.apply(p1: Any?): Any? {
    val c = target as TextSpanner
    // A result that is not a Spanned, including null, makes this cast throw.
    return c.invoke(p1) as Spanned
}

@Throws(RemoteException::class)
internal fun ListenerAdapter.dispatch(screen: ServiceConnector, requestId: Int) {
    screen.adjustValue((target as StateHolder).handle, requestId)
}

internal fun ListenerAdapter.invoke(p1: Any?) {
    val c = p1 as Restorer.Sink
    when (kind) {
        3 -> c.onLoadResult(target as LoadResult)
        else -> c.onScreenValue((target as ScreenHolder).state.info.value)
    }
}

// Only the bottom inset is recorded. The same state is returned, so nothing is consumed for
// other listeners.
internal fun ListenerAdapter.onApplyInsets(v: View, insetsWithCuts: WindowInsetsState): WindowInsetsState {
    (target as InsetHost).bottomInset = insetsWithCuts
            .impl.getInsets(7).bottom
    return insetsWithCuts
}
