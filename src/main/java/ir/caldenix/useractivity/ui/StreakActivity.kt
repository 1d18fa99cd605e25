/*
 * Hosts either the streak page or the user-activity page, chosen by the intent's "page" extra, and
 * only while the "streak" feature flag is enabled. onCreate passes the launching intent to
 * onNewIntent, which picks and adds the fragment. Later intents delivered to the running activity
 * take the same path. Launcher builds that intent.
 */
package ir.caldenix.useractivity.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.feature.FeatureFlags
import app.ui2.FragmentHostActivity
import app.useractivity.ui.StreakFragment
import app.useractivity.ui.UserActivityFragment
import java.util.Date

class StreakActivity : FragmentHostActivity() {

    fun showStreakForDate(dateOfEvent: Date?) {
        // Does nothing if the streak fragment is already current, so repeated intents don't stack
        // copies of it.
        if (currentFragment !is StreakFragment) {
            val streakFragment = StreakFragment()
            val bundle = Bundle()
            if (dateOfEvent != null) {
                bundle.putSerializable("day_of_event", dateOfEvent)
            }
            streakFragment.arguments = bundle
            addFragment(
                fragment = streakFragment,
                tag = null,
                addToBackStack = true,
            )
        }
    }

    /** Shows [fragment] above the current page; back returns to it. */
    fun navigateTo(fragment: Fragment, tag: String? = null) {
        addFragment(fragment = fragment, tag = tag, addToBackStack = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val streakFlag = FeatureFlags.instance.getFlag("streak")

        if (streakFlag != null && streakFlag.isEnabled) {
            // A fresh start, or a restore that brought back no fragment, needs the page built from
            // the intent; otherwise the restored fragment is kept.
            if (savedInstanceState == null || currentFragment == null) {
                onNewIntent(intent)
            }
        } else {
            // With the flag off nothing is shown: as the task root the activity navigates up
            // instead of only finishing.
            if (isTaskRoot) {
                navigateUp()
            } else {
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val page = intent.getSerializableExtra("page") as? Page
        if (page === Page.STREAK) {
            val dayOfEvent = intent.getSerializableExtra("day_of_event") as? Date
            showStreakForDate(dateOfEvent = dayOfEvent)
        } else if (currentFragment !is UserActivityFragment) {
            addFragment(
                fragment = UserActivityFragment(),
                tag = null,
                addToBackStack = true,
            )
        }
    }

    object Launcher {
        fun start(context: Context, page: Page, args: Bundle?) {
            val intent = Intent(context, StreakActivity::class.java)
            intent.putExtra("page", page)

            if (context !is Activity) {
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            if (args != null) {
                // Extras from args, such as "day_of_event", are merged after "page", so an args
                // entry with that key would replace it.
                intent.putExtras(args)
            }

            context.startActivity(intent)
        }
    }

    enum class Page {
        USER_ACTIVITY,
        STREAK,
    }
}
