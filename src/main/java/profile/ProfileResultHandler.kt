/*
 * An adapter class whose single owner is cast to whatever type the called interface method needs.
 * Calling a method whose expected type differs from the owner's real type throws
 * ClassCastException. The activity result path parses a profile from a Bundle, then finishes
 * ProfileCompleteActivity with RESULT_OK.
 */
package profile

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.N
import app.account2.UserProfile
import app.callbacks.CallbackHub
import app.callbacks.QueryContext
import app.callbacks.QueryRegistry
import app.callbacks.QueryScope
import app.content.store.LevelListOrConfigTask
import app.events.EventRepository
import app.listeners.DispatchCallback
import app.restore.PhraseExercise
import app.restore.Restorer
import app.routing.AppGson
import com.google.android.gms.tasks.OnSuccessListener
import eventqueue.ListenerQueue
import guard.SectionGuard
import io.sentry.ScopeCallback
import io.sentry.L_2
import io.sentry.Y_2
import io.sentry.Z_2
import ir.caldenix.profile.ui.ProfileCompleteActivity
import kotlin.jvm.internal.B_2
import sync.SyncTask

/**
 * kind is read only by onSuccess. Every other method ignores it.
 */
class ProfileResultHandler(@JvmField val owner: Any, @JvmField val kind: Int) : SectionGuard.Section,
    ListenerQueue.Event, QueryRegistry.Handler, N, OnSuccessListener, Y_2.b_2, ScopeCallback {
    /**
     * -1 is Activity.RESULT_OK. Both branches finish with OK, and the "profile" extra is attached
     * only when parsing gave a non-null profile. That extra is re-serialized with
     * AppGson.instance, not copied from the bundle string.
     */
    override fun a(bundle: Bundle, str: String) {
        val profile: UserProfile? = AppGson.fromJson(
            UserProfile::class.java,
            bundle.getString("profile")
        )
        val profileCompleteActivity = owner as ProfileCompleteActivity
        if (profile != null) {
            profileCompleteActivity.setResult(
                -1,
                Intent().putExtra("profile", AppGson.instance.toJson(profile as Any?))
            )
            profileCompleteActivity.finish()
            return
        }
        profileCompleteActivity.setResult(-1)
        profileCompleteActivity.finish()
    }

    override fun onSuccess(l: Any) {
        // kind tells which callback type the owner holds
        when (kind) {
            // Only kind 4 routes to LevelListOrConfigTask. Every other value, 0 and negatives
            // included, goes to DispatchCallback.
            4 -> {
                (owner as LevelListOrConfigTask).invoke(l)
                return
            }
            else -> {
                (owner as DispatchCallback).invoke(l)
                return
            }
        }
    }

    /**
     * Wraps the owner in SyncTask.of and lets the context resolve it for the request. A null owner
     * throws at !!.
     */
    override fun query(h: QueryContext, c: QueryScope.Request, i: Int): Any? {
        return h.resolve(
            c,
            SyncTask.of((owner as PhraseExercise?)!!)
        )
    }

    /**
     * Runs the repository's cleanUp as this guarded section's body, and returns its result.
     */
    override fun execute(): Any? {
        return (owner as EventRepository?)!!.cleanUp()
    }

    /**
     * Passes the current value of the state's target to the restorer listener.
     */
    override fun invoke(listener: Any) {
        (listener as Restorer.Listener).onValueChanged(((owner as CallbackHub.State?)!!).target.value)
    }

    override fun j(item: L_2) {
        val ref = owner as B_2
        ref.a = item.n()
    }

    override fun b(): Any? {
        return (owner as Z_2).a.v()
    }

}
