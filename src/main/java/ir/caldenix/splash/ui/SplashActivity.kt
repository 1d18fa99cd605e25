/*
 * Shows the launch screen, runs pending data migrations with progress shown in the header views,
 * and then sends the user to the welcome pages, the home screen or an account token request. Each
 * start and each new intent re-initializes the Branch session with the current intent's data.
 * runMigrations registers a listener on the shared MigrationManager before it starts or posts any
 * work. When that listener sees RUN_OUT it unregisters itself and calls launchWelcome, which waits
 * for the feature flags to finish loading before it chooses the next screen. The companion's
 * resetAppState clears shared flags and counters and schedules an account sync.
 */
package ir.caldenix.splash.ui

import app.account.AuthTokenCallback
import app.account.UserAccount
import app.account.scheduleSync
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.databinding.ProgressHeaderHolder
import errors.ErrorIntentFactory
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import handlers.PostedTask
import io.branch.referral.Branch
import io.branch.referral.validators.IntegrationValidator
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.logger.common.EventLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import launcher.isLaunchIntent
import messages.MessageCounter
import migration.MigrationManager
import app.playback.ChapterFragment
import session.SessionListener
import app.settings.AppSettings
import app.settings.PreferenceKey
import splash.SplashObserver as LoginResultHandler
import splash.BaseStartActivity
import su.levenetc.android.textsurface.TextSurface
import sync.SyncTask
import app.tasks4.SyncRunnable
import app.toast.ToastUtils
import ui.ActivityTransitions

class SplashActivity : BaseStartActivity("SplashActivity") {

    /**
     * Assigned in onCreate, so any member that reads it must run after onCreate.
     */
    lateinit var binding: ProgressHeaderHolder

    /**
     * Bound to the main looper, so posted tasks run on the UI thread after the current message
     * finishes.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // bind the layout views, reporting the first one that is missing
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // Holds the ID being looked up, so a null lookup names that view; e.g. if top_progress is
        // found but guideline_top is not, the exception names guideline_top.
        var missingId = R.id.top_progress
        binding = run bind@{
            val topProgress = ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.top_progress) ?: return@bind null
            missingId = R.id.guideline_top
            // The guidelines must exist but are not kept in the holder.
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_top) ?: return@bind null
            missingId = R.id.guideline_bottom
            ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_bottom) ?: return@bind null
            missingId = R.id.icon
            val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon) ?: return@bind null
            missingId = R.id.bottom_progress
            val bottomProgress = ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.bottom_progress) ?: return@bind null
            missingId = R.id.footer
            val footer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.footer) ?: return@bind null
            val root = view as ConstraintLayout
            missingId = R.id.title_label
            val titleLabel = ViewBindings.findChildViewById<AppTextView>(view, R.id.title_label) ?: return@bind null
            missingId = R.id.subtitle_label
            val subtitleLabel = ViewBindings.findChildViewById<AppTextView>(view, R.id.subtitle_label) ?: return@bind null
            missingId = R.id.text_surface
            val textSurface = ViewBindings.findChildViewById<TextSurface>(view, R.id.text_surface) ?: return@bind null
            ProgressHeaderHolder(topProgress, icon, bottomProgress, footer, root, titleLabel, subtitleLabel, textSurface)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        window.setContentView(binding.container)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the stored intent first, because handleIntent reads the activity's intent
        // property rather than the argument.
        setIntent(intent)

        handleIntent()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Posted rather than run inline, so it executes after onPostCreate returns and the current
        // main-thread message completes.
        handler.post(SyncRunnable(this, 5))
    }

    override fun onResume() {
        // Any IllegalArgumentException thrown by the superclass resume is swallowed, so the
        // activity carries on without surfacing it.
        try {
            super.onResume()
        } catch (e: IllegalArgumentException) {
            // Ignored
        }
    }

    override fun onStart() {
        super.onStart()

        // ---- Branch integration verification ----
        IntegrationValidator.validate(this)

        // Runs on every start as well as on every new intent, and each call re-initializes the
        // Branch session.
        handleIntent()
    }

    private fun handleIntent() {
        intent?.let {
            // Only intents that pass isLaunchIntent are logged as app_launch; a null intent skips
            // logging, but the Branch session is still re-initialized, with null data.
            if (it.isLaunchIntent) {
                EventLogger.log("app_launch")
            }
        }

        Branch.sessionBuilder(this)
            .withCallback(SessionListener())
            .withData(intent?.data)
            .reInit()
    }

    fun runMigrations() {
        binding.footer.visibility = View.VISIBLE

        // Registered before any migration work is started or posted below, so the listener is in
        // place for the first report.
        MigrationManager.getInstance().registerObserver(object : MigrationManager.MigrationListener {

            // Remembers the previous report, so the title is rewritten only when the migration
            // changes; repeated reports for the same migration only refresh the progress bars.
            private var lastMigration: MigrationManager.Migration? = null

            override fun onFinished(migration: MigrationManager.Migration) {
                // RUN_OUT ends the run: the listener removes itself so launchWelcome is called
                // once, and the progress views are left as they were.
                if (migration == MigrationManager.Migration.RUN_OUT) {
                    MigrationManager.getInstance().unregisterObserver(this)

                    launchWelcome()
                } else {
                    if (lastMigration != migration) {
                        binding.titleLabel.text = migration.getMessage(this@SplashActivity)
                    }

                    binding.topProgress.apply {
                        visibility = View.INVISIBLE
                        progress = 0
                    }

                    binding.bottomProgress.visibility = View.VISIBLE
                }

                lastMigration = migration
            }

            override fun onFailed(migration: MigrationManager.Migration, e: Exception) {
                ToastUtils.showLongText(this@SplashActivity, ErrorIntentFactory.create(this@SplashActivity, e))

                // A failed non-essential migration only shows the error toast; an essential one
                // closes this activity and the activities below it in the task.
                if (migration.isEssential) {
                    finishAffinity()
                }
            }
        })

        // start the pending migrations once, or report that there is nothing to run
        val manager = MigrationManager.getInstance()
        synchronized(manager) {
            // The manager's thread field is read and written under the manager's lock, so a second
            // call does not start another thread while one is recorded; in that case only the
            // listener above is added.
            if (manager.thread == null) {
                if (manager.hasPending()) {
                    val thread = Thread(manager.MigrationTask(manager.migrations.getItems()))
                    thread.start()
                    manager.thread = thread
                } else {
                    // With nothing pending, RUN_OUT is handed to a task posted on the manager's
                    // handler instead of being reported inline.
                    val migration = MigrationManager.Migration.RUN_OUT
                    manager.handler.post(PostedTask(3, manager, migration))
                }
            }
        }
    }

    private fun launchWelcome() {
        binding.footer.visibility = View.INVISIBLE

        // lifecycleScope cancels this coroutine when the activity is destroyed, so a screen left
        // during the delay or the flag wait opens no next screen.
        lifecycleScope.launch {
            delay(1300)

            // Suspends until the loading state leaves LOADING; any outcome other than COMPLETE
            // closes the splash without opening another screen.
            FeatureFlags.getInstance().loadingState
                .first { it != FeatureFlags.LoadingState.LOADING }
                .let { state -> if (state != FeatureFlags.LoadingState.COMPLETE) { finish(); return@launch } }

            val settings = AppSettings.getInstance()
            // An unfinished welcome flow takes priority over login state, and a missing
            // WELCOME_DONE preference counts as not done.
            if (!settings.preferences.getBoolean(PreferenceKey.WELCOME_DONE.key, false)) {
                val intent = Intent(this@SplashActivity, WelcomeActivity::class.java).apply {
                    // Copies the launching intent's extras, if there are any, so they pass on to
                    // WelcomeActivity.
                    this@SplashActivity.intent.extras?.let { putExtras(it) }
                }

                startActivity(
                    intent,
                    ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this@SplashActivity, Pair(binding.icon, "img_logo"), Pair(binding.subtitleLabel, "txt_logo"))
                        .toBundle()
                )

                ActivityTransitions.Compat.overrideDefault(this@SplashActivity)
            } else if (UserAccount.getInstance().isLoggedIn) {
                navigateToHome()
            } else {
                // When the welcome flow is done and no one is logged in, this requests a token for
                // the given account type and token type, passing this activity as the activity
                // argument, and sends the result to LoginResultHandler through AuthTokenCallback.
                UserAccount.getInstance().accountManager.getAuthTokenByFeatures(
                    "caldenix.ir",
                    "CaldeNix",
                    null,
                    this@SplashActivity,
                    null,
                    null,
                    AuthTokenCallback(LoginResultHandler(this@SplashActivity)),
                    null
                )
            }
        }
    }

    companion object {

        @JvmStatic
        fun resetAppState() {
            FeatureFlags.getInstance().reset()

            UserAccount.getInstance().run {
                scheduleSync()
                // The sync is scheduled on every call, and it is also started at once only when
                // needsSync says it is required.
                if (needsSync()) {
                    SyncTask().start()
                }
            }

            // reset change trackers
            synchronized(FeatureMessageTracker.instances) {
                for (tracker in FeatureMessageTracker.instances.values) {
                    tracker.launchShown = false
                }
            }
            MessageCounter.count = 0

            ChapterFragment.playbackChannelChecked = false
        }
    }
}
