package app.ui.actions

import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.common.util.ListenerSet
import J1.a1_2
import J1.v1_2
import J1.w0_2
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.caldenix.ui.StoriesFragment
import app.routing.AnalyticsLogger
import app.textselection.SwipeGestureListener
import flipview.FlipCardView
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.support.ui.TicketListActivity
import java.util.concurrent.ScheduledFuture

/**
 * owner's type depends on which interface method is called. Each method casts owner to the type it
 * expects.
 */
class MenuActionHandler(private val owner: Any) : SwipeGestureListener.OnTapListener, ListenerSet.a_2, v1_2.g_2, F5.d_2, Toolbar.OnMenuItemClickListener {
    override fun onClick() {
        (owner as FlashcardView).run { flip(FlipCardView.FlipDirection.LEFT_IN) }
    }

    override fun invoke(listener: Any) {
        (listener as Player.c_2).C((owner as w0_2.d_2).a.C)
    }

    override fun g(command: a1_2.c_2) {
        val player = (owner as v1_2).g.p
        // When this condition fails, including when the player is null, the player goes to Util.F
        // instead.
        if (player != null && player.v() && player.j() != 1 && player.j() != 4) {
            if (player.k0(1)) {
                player.e()
            }
        } else {
            Util.F(player)
        }
    }

    override fun h(task: F5.i_2) {
        (owner as ScheduledFuture<*>).cancel(false)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var menuHandled = false
        // Any other item is reported as unhandled.
        if (item.itemId == R.id.anim_follow_item) {
            val fragment = owner as StoriesFragment
            AnalyticsLogger.logEvent(fragment.activity, "LessonStoriesFragment", "ai_mentor")
            val context: Context = fragment.activity
            val intent = Intent(context, TicketListActivity::class.java)
                .putExtra("title", context.getString(R.string.ai_mentor))
                .putExtra("thread_type", 3)
            context.startActivity(intent)
            menuHandled = true
        }
        return menuHandled
    }

}
