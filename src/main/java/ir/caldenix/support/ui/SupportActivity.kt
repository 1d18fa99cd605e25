/*
 * Hosts the support menu and routes to its pages by number, taken either from a "page" extra or
 * from the first path segment of a link carried by the intent. Page 0 resets the stack to the
 * support menu, pages 1 to 5 start the FAQ or ticket list activities, and page 6 pushes a message
 * fragment. Link targets other than faq and messages open only when their remote feature flag is
 * enabled; otherwise routing falls back to the extra. The activity observes feature flags from
 * onCreate until onDestroy.
 */
package ir.caldenix.support.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.feature.FeatureFlags
import app.feature.FeatureFlags.FeatureFlagListener
import app.image.loader.WindowInsetsUtils
import app.profile.ui.FaqTab
import app.profile.ui.MessageFragment
import app.profile.ui.SupportFragment
import app.textselection.applyBottomInsetPadding
import app.ui2.FragmentHostActivity
import app.ui2.PagedListFragment
import data.task.TaskRunner
import ir.caldenix.support.R

class SupportActivity
    : FragmentHostActivity(),
        PagedListFragment.Listener,
        FeatureFlagListener
{
    // Entry point for other screens; the one-argument form opens the default support menu.
    object PageLauncher {
        fun start(context: Context) = start(context, DEFAULT_PAGE)

        fun start(context: Context, page: Int) {
            context.startActivity(
                    Intent(context, SupportActivity::class.java)
                        .putExtra("page", page)
            )
        }
    }

    private lateinit var toolbar: Toolbar

    override fun getContainerId(): Int = R.id.fragment_container
    override val layoutResId: Int = R.layout.activity_support

    // A number with no branch, such as the -1 fallback from onNewIntent, does nothing. Pages 2 to
    // 5 map to thread types one lower, so page 3 opens TicketListActivity with thread_type 2 and
    // the mentor title.
    fun showPage(page: Int) {
        when (page) {
            DEFAULT_PAGE -> {
                popAllFragments()
                addFragment(SupportFragment(), null, false)
            }
            1 -> {
                val faqTab = FaqTab.SUPPORT
                startActivity(Intent(this, FaqActivity::class.java).putExtra("page", faqTab))
            }
            6 -> {
                // Skipping when a MessageFragment is already on top keeps repeated links from
                // stacking duplicates.
                if (currentFragment !is MessageFragment) {
                    addFragment(MessageFragment(), null, true)
                }
            }
            2 -> {
                startActivity(Intent(this, TicketListActivity::class.java)
                        .putExtra("title", getString(R.string.support_status_ticketing))
                        .putExtra("thread_type", 1))
            }
            3 -> {
                startActivity(Intent(this, TicketListActivity::class.java)
                        .putExtra("title", getString(R.string.support_status_mentor))
                        .putExtra("thread_type", 2))
            }
            4 -> {
                startActivity(Intent(this, TicketListActivity::class.java)
                        .putExtra("title", getString(R.string.support_ai_mentor_title))
                        .putExtra("thread_type", 3))
            }
            5 -> {
                startActivity(Intent(this, TicketListActivity::class.java)
                        .putExtra("title", getString(R.string.video_video_mentor))
                        .putExtra("thread_type", 4))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A restored activity that still has a fragment keeps it; otherwise the launching intent
        // is routed as if it were newly delivered.
        if (savedInstanceState == null || (currentFragment == null))
            onNewIntent(intent)

        toolbar = findViewById(R.id.activity_support_toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        FeatureFlags.instance.registerObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FeatureFlags.instance.unregisterObserver(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Start from the default page before handling the link
        showPage(DEFAULT_PAGE)
        // A matched segment returns early, so the "page" extra is read only when there is no link,
        // the segment is unknown, or its flag is off. For example, "tickets" with the ticketing
        // flag disabled and no extra ends with just the support menu.
        val pathSegments = extractPathSegments(intent)
        if (!pathSegments.isNullOrEmpty()) {
            when(pathSegments[0]) {
                "faq" -> {
                    showPage(1)
                    return
                }
                "messages" -> {
                    showPage(6)
                    return
                }
                "tickets" -> {
                    if (FeatureFlags.instance.getFlag("ticketing")?.isEnabled == true) {
                        showPage(2)
                        return
                    }
                }
                "mentor" -> {
                    if (FeatureFlags.instance.getFlag("mentor")?.isEnabled == true) {
                        showPage(3)
                        return
                    }
                }
                "ai_mentor" -> {
                    if (FeatureFlags.instance.getFlag("ai_mentor")?.isEnabled == true) {
                        showPage(4)
                        return
                    }
                }
                "video_mentor" -> {
                    if (FeatureFlags.instance.getFlag("video_mentor")?.isEnabled == true) {
                        showPage(5)
                        return
                    }
                }
                else -> {}
            }
        }
        showPage(intent.getIntExtra("page", -1))
    }

    override fun onFlagsChanged() {
        //nop
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(this)
        findViewById<View>(android.R.id.content)?.applyBottomInsetPadding()
    }

    override fun onPostResume() {
        super.onPostResume()
        // A new TaskRunner is executed on every resume, not only the first one.
        TaskRunner().execute()
    }

    // A null title leaves the toolbar text unchanged, and the toolbar must already have been
    // assigned in onCreate.
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        title?.let { toolbar.title = it }
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }

}
