package app.listeners

import android.os.RemoteException
import androidx.lifecycle.viewModelScope
import app.callbacks.MenuHandler
import app.callbacks.RestoreHelper
import app.callbacks.ServiceConnector
import app.callbacks.StateHolder
import app.callbacks.ValueHolder
import app.dialog2.InputDialog
import flipview.FlipCardView
import app.restore.Restorer
import com.google.android.gms.tasks.OnSuccessListener
import app.textselection.SwipeGestureListener
import app.util2.Equality
import app.util2.Observer
import app.values.Value
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import kotlinx.coroutines.launch

/**
 * The methods of [CallbackAdapter3] whose targets are library internals that R8 merged into the
 * class (media3-session's state holder, restorer and listener set). Nothing in the app posts them
 * and the served library holds this code, so the file is kept out of the build (README, "Kept out").
 */

internal fun CallbackAdapter3.dispatch(screen: ServiceConnector, requestId: Int) {
    screen.setValue((target as StateHolder).handle, requestId)
}

internal fun CallbackAdapter3.invoke(p1: Any?)
{        val c = p1 as Restorer.Sink
    when(kind){
        // kind 2 sends the holder's value, and any other kind casts target to Value.
        2->c.onValue((target as ValueHolder).value)
        else->c.onValueSet(target as Value)
    }
}

internal fun CallbackAdapter3.refresh(r: StateHolder) {
    // A refresh that arrives before the holder is ready is dropped, not stored for later.
    if (!r.isReady()) return

    val newState: Restorer.State = target as Restorer.State
    // If the requested state is unchanged, nothing is written and no event is queued.
    if (!Equality.areEqual(r.requested, newState))
    {
        r.requested = newState

        val oldState = r.effective

        // effective is derived from base plus the request, so it can stay the same even when
        // the request changes. The event is queued only when effective really differs.
        r.effective = StateHolder.combine(r.base, newState)

        if (r.effective != oldState)
        {
            r.listeners.queueEvent(13, MenuHandler(r, 0))
        }
    }
}
