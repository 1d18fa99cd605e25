package app.ui.actions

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

/**
 * owner's type depends on which interface method is called. Each method casts owner to the type it
 * expects.
 */
class MenuActionHandler(private val owner: Any) : SwipeGestureListener.OnTapListener, Toolbar.OnMenuItemClickListener {
    override fun onClick() {
        (owner as FlashcardView).run { flip(FlipCardView.FlipDirection.LEFT_IN) }
    }

    // invoke, g and h served media3's listener set and player commands and a futures callback,
    // library internals merged in by R8; they stand in MenuActionHandlerLibraryBranches.kt, kept
    // out of the build.

    override fun onMenuItemClick(item: MenuItem): Boolean {
        var menuHandled = false
        // Any other item is reported as unhandled.
        if (item.itemId == R.id.anim_follow_item) {
            val fragment = owner as StoriesFragment
            AnalyticsLogger.logActivityButtonClick(fragment.activity, "LessonStoriesFragment", "ai_mentor")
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
