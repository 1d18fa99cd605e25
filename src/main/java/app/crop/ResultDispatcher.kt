/*
 * Handles toolbar menu clicks for the CourseFragment passed as target. The support item logs an
 * analytics click and opens the support screen. The activity item opens the user-activity streak
 * page, or, when the remote streak config disables streaks, opens the config's message instead.
 * Any other item returns false so the toolbar treats it as unhandled.
 */
package app.crop

import android.content.Context
import android.content.Intent
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.flagsmith.Flag

import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.support.ui.SupportActivity
import ir.caldenix.useractivity.ui.StreakActivity

import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.remoteconfig.Streak

// Serves several callbacks; kind selects the variant that invoke runs.
class ResultDispatcher(val target: Any, val kind: Int) : Toolbar.OnMenuItemClickListener {
    // The cropper's result callback, the media3 listeners and Gson's object constructor, library
    // internals merged in by R8, stand in ResultDispatcherLibraryBranches.kt, kept out of the build.

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        val fragment = target as CourseFragment
        var handled = true
        if (itemId == R.id.support) {
            AnalyticsLogger.logActivityButtonClick(
                fragment.homeActivity,
                "CourseFragment",
                "support"
            )
            val context: Context = fragment.homeActivity
            context.startActivity(Intent(context, SupportActivity::class.java))
        } else if (itemId == R.id.activity) {
            // The streak flag's state value is parsed as Streak JSON, and any parse failure is
            // swallowed into null.
            val flag: Flag? = FeatureFlags.instance.findFlag("streak")
            var parsed: Any? = null
            if (flag != null) {
                val value = flag.stateValue
                if (value != null) {
                    parsed = try {
                        AppGson.fromJson(
                            Streak::class.java,
                            value
                        )
                    } catch (th: Throwable) {
                        null
                    }
                }
            }
            // A null streak counts as enabled, which covers a missing flag, a missing value or bad
            // JSON. A disabled streak with a message launches that message and marks its id as
            // seen, while a disabled streak without a message does nothing but still reports the
            // click as handled.
            val streak = parsed as Streak?
            if (streak == null || streak.isStreakEnabled) {
                StreakActivity.Launcher.start(
                    fragment.homeActivity,
                    StreakActivity.Page.USER_ACTIVITY, null
                )
            } else if (streak.message != null) {
                BrowserLauncher.launch(fragment.homeActivity, streak.message)
                FeatureMessageTracker.forKey("streak")
                    .markSeen(streak.message.id)
            }
        } else {
            // Returning false lets other handlers process menu ids this listener does not know.
            handled = false
        }
        return handled
    }
}
