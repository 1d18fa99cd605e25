package app.listeners

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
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
import app.mapping.Mapper
import app.restore.LoadResult
import app.restore.Restorer
import app.routing.AnalyticsLogger
import app.screens.InsetHost
import app.util2.Consumer
import app.util2.Observer
import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileEditActivity
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.support.ui.view.TypeWriterView

/**
 * kind is read only by invoke: kind 3 expects a LoadResult target, and other kinds expect a
 * ScreenHolder.
 */
class ListenerAdapter
(val target: Any, val kind: Int) : Mapper, TypeWriterView.Listener, StateHolder.Listener, Observer.Listener<Any?>, UpdateDispatcher.Listener, Toolbar.OnMenuItemClickListener, InstanceFactory<Any?>, InsetsListener {
    override fun onUpdate(p1: StateUpdate, details: UpdateSource.Details) {
        @Suppress("UNCHECKED_CAST")
        val c = target as Consumer<StateUpdate>
        c.accept(p1)
    }

    // This factory never returns. Every call throws, with the exception built from the target
    // string.
    override fun create(): Any? {
        val self = target as String
        throw JsonIoException(self)
    }

    override fun apply(p1: Any?): Any? {
        val c = target as TextSpanner
        // A result that is not a Spanned, including null, makes this cast throw.
        return c.invoke(p1) as Spanned
    }

    @Throws(RemoteException::class)
    override fun dispatch(screen: ServiceConnector, requestId: Int) {
        screen.adjustValue((target as StateHolder).handle, requestId)
    }

    override fun invoke(p1: Any?) {
        val c = p1 as Restorer.Sink
        when (kind) {
            3 -> c.onLoadResult(target as LoadResult)
            else -> c.onScreenValue((target as ScreenHolder).state.info.value)
        }
    }

    // Only the bottom inset is recorded. The same state is returned, so nothing is consumed for
    // other listeners.
    override fun onApplyInsets(v: View, insetsWithCuts: WindowInsetsState): WindowInsetsState {
        (target as InsetHost).bottomInset = insetsWithCuts
                .impl.getInsets(7).bottom
        return insetsWithCuts
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val multip: Boolean
        // Returns true only for the profile edit item, leaving every other item unhandled here.
        if (item.getItemId() == R.id.nav_profile_edit) {
            // ---- Profile edit button clicked analytics ----
            val f = target as ProfileFragment
            // The click is logged before the edit screen is started.
            AnalyticsLogger.logActivityButtonClick(f.activity, "ProfileFragment",
                    "edit_profile")
            val context: Context = f.activity
            context.startActivity(Intent(context, ProfileEditActivity::class.java))
            multip = true
        } else {
            multip = false
        }
        return multip
    }
}
