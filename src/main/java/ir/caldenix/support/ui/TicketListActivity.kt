/*
 * Shows the list of support threads of one type under a toolbar, with a new-ticket menu driven by
 * remote feedback forms. onNewIntent reads the thread type and title and adds a
 * TicketListFragment, and the type is saved and restored across recreation. The type also selects
 * a remote flag whose form, whenever flags change, controls the menu, the toolbar title and a
 * message opened in a browser. Starting the screen also records a seen trait for the feature in
 * the background.
 */
package ir.caldenix.support.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.feature.FeatureFlags.FeatureFlagListener
import app.feature.FeatureMessageTracker
import app.feature.RemoteFlag
import app.profile.ui.TicketListFragment
import app.profile.ui.TicketMenuListener
import app.remoteconfig.FeedbackForm
import app.ui2.ToolbarActivity
import app.ui2.ToolbarActivity.ToolbarTheme
import com.flagsmith.Trait
import ir.caldenix.support.R

class TicketListActivity : ToolbarActivity(), FeatureFlagListener {

    override fun getThemeFromIntent(): ToolbarTheme = ToolbarTheme.SURFACE
    private var threadType: Int = DEFAULT_THREAD_TYPE

    /**
     * Only types 2 and 3 have their own flags. Types 1, 4 and any other value fall back to
     * TICKETING, so the video list uses the ticketing form.
     */
    fun stateForThreadType(): RemoteFlag<FeedbackForm> {
        return when(threadType) {
            2 -> RemoteFlag.MENTOR
            3 -> RemoteFlag.AI_MENTOR
            else -> RemoteFlag.TICKETING
        }
    }

    /**
     * Runs only when the observer is notified, so the menu appears once the flags report a form.
     * Without a form or a message, the new-ticket item is hidden.
     */
    override fun onFlagsChanged() {
        val form = stateForThreadType().value
        val menuItem = getToolbar().menu.findItem(R.id.action_tickets_new)
        if (form == null || form.message == null) {
            menuItem?.isVisible = false
            return
        }
        if (!(form.title?.isEmpty() ?: true)) getToolbar().title = form.title
        // The menu is inflated and its click listener bound only once. Later calls just toggle the
        // found item, so the listener keeps the form it was first built with.
        if (menuItem == null) {
            getToolbar().inflateMenu(R.menu.fragment_ticket_list)
            getToolbar().setOnMenuItemClickListener(
                TicketMenuListener(this, form)
            )
        } else {
            menuItem.isVisible = true
        }
        if (FeatureMessageTracker.shouldShow(stateForThreadType().key, form.message, form.messageAutoDisplay)) {
            // Any failure while opening the message is swallowed, and the message is marked seen
            // only after the launch call returns.
            runCatching {
                form.message?.let {
                    BrowserLauncher.launch(this, it)
                    FeatureMessageTracker.forKey(stateForThreadType().key).markSeen(it.id)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The thread fragments go into this frame under the toolbar.
        setContentView(android.widget.FrameLayout(this).apply { id = R.id.fragment_container })
        // On recreation onNewIntent is not called, so threadType is restored from the saved
        // state instead.
        if (savedInstanceState == null) {
            onNewIntent(intent)
            // Cleared only on a fresh start, not when the activity is recreated from saved state.
            FeatureMessageTracker.forKey(stateForThreadType().key).launchShown = false
        } else {
            // Falls back to the intent extra, and then to DEFAULT_THREAD_TYPE, when the saved key
            // is missing.
            threadType = savedInstanceState.getInt("thread_type", intent.getIntExtra("thread_type", DEFAULT_THREAD_TYPE))
        }
        val flags = FeatureFlags.instance
        // Only the mentor type uses its own trait; every other type, AI and video included, marks
        // the ticketing trait.
        val traitKey = if (stateForThreadType() == RemoteFlag.MENTOR) "feature_mentor_seen" else "feature_ticketing_seen"
        val trait: Trait? = flags.traits[traitKey]
        // Update the trait in the background unless it is already "true"
        if (trait == null || trait.value != "true") {
            flags.executor.submit { flags.markTraitSeen(traitKey) }
        }
        flags.registerObserver(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("thread_type", threadType)
    }

    override fun onDestroy() {
        super.onDestroy()
        FeatureFlags.instance.unregisterObserver(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val title = intent.getStringExtra("title")
        // Types other than 1 to 4, including the default 0, set no title and add no fragment. An
        // empty or missing title extra falls back to the type's string resource.
        threadType = intent.getIntExtra("thread_type", DEFAULT_THREAD_TYPE)
        when (threadType) {
            1 -> {
                setTitle(if (TextUtils.isEmpty(title)) getString(R.string.support_status_messaging) else title)
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, TicketListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("thread_type", 1)
                    }
                }).commit()
            }

            2 -> {
                setTitle(if (TextUtils.isEmpty(title)) getString(R.string.support_status_mentor) else title)
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, TicketListFragment().apply {
                    // The reference is passed only for mentor threads, and only when it is
                    // non-empty.
                    val reference = intent.getStringExtra("reference")
                    arguments = Bundle().apply {
                        if (!TextUtils.isEmpty(reference)) {
                            putSerializable("reference", reference)
                        }
                        putInt("thread_type", 2)
                    }
                }).commit()
            }

            3 -> {
                setTitle(if (TextUtils.isEmpty(title)) getString(R.string.support_ai_mentor_title) else title)
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, TicketListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("thread_type", 3)
                    }
                }).commit()
            }

            4 -> {
                setTitle(if (TextUtils.isEmpty(title)) getString(R.string.video_video_mentor) else title)
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, TicketListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("thread_type", 4)
                    }
                }).commit()
            }
        }
    }

    companion object {
        const val DEFAULT_THREAD_TYPE = 0
    }
}
