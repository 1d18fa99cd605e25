/*
 * Returns a value whose type depends on kind, and target is cast to whatever that branch needs.
 * Kinds 0 and 2 return Unit after refreshing a ticket adapter or reloading a practice unit's view
 * model. Kind 1 returns a Boolean, and any other kind returns a Drawable.
 */
package app.profile.ui

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.drawable.Drawable
import kotlin.jvm.functions.Function0
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.R
import practice.session.PracticeUnitFragment

/** Lambda dispatching on [kind]: refreshes an adapter or view model, checks a Room state, or builds a white-tinted drawable. */
class LazyValueProvider(private val target: Any, private val kind: Int) : Function0 {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = target as TicketListFragment
                fragment.adapter.J()
                Unit
            }
            1 -> {
                val guard = target as androidx.room.c_2;
                // The result is true when n() on guard.a is false; r() is called, and its value
                // returned, only when n() is true.
                !guard.a.n() || guard.a.r()
            }
            2 -> {
                val fragment = target as PracticeUnitFragment
                fragment.unitViewModel.reload()
                Unit
            }
            else -> {
                val recordCircleView = target as RecordCircleView
                var drawable: Drawable? = ContextCompat.getDrawable(recordCircleView.context, R.drawable.ic_volume_down)
                if (drawable != null) {
                    // Calling mutate gives this drawable its own state, so the tint does not
                    // spread to other drawables loaded from the same resource.
                    drawable = drawable.mutate()
                    DrawableCompat.setTint(drawable, -1)
                }
                drawable!!
            }
        }
    }
}
