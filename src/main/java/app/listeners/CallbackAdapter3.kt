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
 * kind is read only by invoke; every other method expects target to be the type its interface
 * implies, and any other target throws ClassCastException.
 */
class CallbackAdapter3
(val target: Any, val kind: Int) : InputDialog.OnInputListener, SwipeGestureListener.OnTapListener, Observer.Listener<Any?>,
    StateHolder.Listener, RestoreHelper.Callback, OnSuccessListener<Any?> {
    override fun onInput(dialog: InputDialog, text: TextInputEditText) {
        val f = target as LeitnerListFragment
        val viewModel = f.viewModel
        // removeAll runs in viewModelScope, so the dialog is dismissed without waiting for it. The
        // entered text is never read.
        viewModel.viewModelScope.launch { viewModel.removeAll() }
        dialog.dismiss()
    }

    @Throws(RemoteException::class)
    override fun dispatch(screen: ServiceConnector, requestId: Int) {
        screen.setValue((target as StateHolder).handle, requestId)
    }

    override fun invoke(p1: Any?)
    {        val c = p1 as Restorer.Sink
        when(kind){
            // kind 2 sends the holder's value, and any other kind casts target to Value.
            2->c.onValue((target as ValueHolder).value)
            else->c.onValueSet(target as Value)
        }
    }

    override fun refresh(r: StateHolder) {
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

    override fun onClick() {
        val d = target as FlashcardView
        d.flip(FlipCardView.FlipDirection.LEFT_IN)
    }

    override fun onSuccess(p1: Any?) {
        val c = target as MultiFunction
        c.invoke(p1)
    }
}
