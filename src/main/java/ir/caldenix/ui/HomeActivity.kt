/*
 * Hosts the bottom-navigation home screen and runs a chain of startup prompts. runStartupCheck
 * walks the StartupStep values in order. Each step either shows a dialog whose dismissal calls the
 * next step, or calls the next step directly, so only one prompt is open at a time. The chain and
 * onResume share checkingStartup: onResume starts the chain at UPDATE on the first resume and at
 * RATING_APP after that. Deep links in onNewIntent switch tabs or open the mobile-registration
 * sheet. Card-change events rerun home initialization, and feature-flag updates change which tabs
 * are visible.
 */
package ir.caldenix.ui

import app.account.UserAccount
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import app.version.AppVersionProvider
import assets.readAssetText
import app.ui2.RootActivity
import changelog.ChangeLogEntry
import changelog.ChangeLogFormatter
import com.google.android.material.navigation.NavigationBarView
import com.google.gson.reflect.TypeToken
import com.onesignal.OneSignal
import dialogs.buildDialog
import dialogs.showChoice
import dialogs.showInfo
import dialogs.showMessage
import dialogs.showNotice
import app.feature.FeatureFlags
import ir.caldenix.R
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import markup.toSpannedWithGetter
import app.network.isInternetAvailable
import app.image.loader.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rating.handleRatingChoice
import app.data.repository.LeitnerRepositoryImpl
import app.routing.AppGson
import app.routing.checkNativeLibrary
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.settings.RatingStatus as RatingState
import viewbinding.HomeBinding
import app.textselection.setTypefaceRecursively
import java.io.IOException

class HomeActivity : RootActivity(), FeatureFlags.FeatureFlagListener {

    lateinit var binding: HomeBinding

    /**
     * These are the steps in the order runStartupCheck visits them. HONORS can end a pass by
     * opening AppHonorsActivity, and SYNC only clears checkingStartup.
     */
    enum class StartupStep {
        UPDATE, CHANGE_LOG, OFFICIAL_VERSION, REMINDER_BLOCK, HONORS, RATING_APP, SYNC
    }

    override fun onNavigateHome(source: Int) {
        // Any source other than 2 moves the bottom bar to the lessons tab.
        if (source != 2) {
            binding.navigation.selectedItemId = R.id.navigation_lessons
        }
    }

    fun runStartupCheck(step: StartupStep) {
        AppLog.debug("HomeActivity", "initial check called with state: ${step.name}")
        // Dismiss listeners can reach later steps after the activity is closing, and this guard
        // stops the chain then.
        if (isFinishing || isDestroyed) return

        // Stays true until SYNC is reached or the honors screen is launched, so onResume does not
        // start a second chain while a dialog is open.
        checkingStartup = true
        
        when (step) {
            StartupStep.UPDATE -> {
                // The stored update info is kept only when the installed versionCode is lower. If
                // package info is unavailable, the prompt is still shown.
                val info = AppSettings.get().getUpdateInfo()?.takeIf {
                    // if version is already installed, then there is no need to show the update prompt
                    AppVersionProvider.getPackageInfo(this)?.versionCode?.let { installedVersion ->
                        installedVersion < it.versionCode
                    } ?: true
                }
                val dialog = when {
                    info == null -> null
                    // A forced update cannot be cancelled, and its positive button gets its own
                    // click listener that starts the update.
                    info.isForced() -> showInfo(R.string.updateAutomatically).also { dialog ->
                        dialog.setCancelable(false)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                            info.update(this)
                        }
                    }
                    else -> showMessage(R.string.updateAvailable) { info.update(this) }
                }

                if (dialog != null) {
                    dialog.setOnDismissListener { runStartupCheck(StartupStep.CHANGE_LOG) }
                } else {
                    runStartupCheck(StartupStep.CHANGE_LOG)
                }
            }
            StartupStep.CHANGE_LOG -> {
                val lastSeenVersion = AppSettings.get().getInt(PreferenceKey.CHANGE_LOG_VERSION, -1)
                var dialog: AlertDialog? = null

                // A value of -1 means there is nothing to show. A non-negative value is the last
                // version whose change log was seen.
                if (lastSeenVersion >= 0) {
                    try {
                        val json = readAssetText("change_log.json")
                        val items: List<ChangeLogEntry>? = AppGson.gson.fromJson<List<ChangeLogEntry>>(
                            json,
                            object : TypeToken<List<ChangeLogEntry>>() {}.type
                        )

                        // Example: with 40 stored and entries for 39, 41 and 42, only 42 and then
                        // 41 are formatted.
                        val formattedMessage = items.orEmpty()
                            .sortedByDescending { it.versionCode }
                            .filter { it.versionCode > lastSeenVersion }
                            .let { ChangeLogFormatter.format(this, it) }
                            .toSpannedWithGetter(this, null)

                        // A blank result, as when there are no newer entries, shows no dialog and
                        // moves straight on.
                        if (!formattedMessage.isBlank()) {
                            dialog = showNotice(
                                getString(R.string.change_log),
                                formattedMessage,
                            )
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        // This runs whether or not reading succeeded, so later passes skip this
                        // step.
                        AppSettings.get().putPreference(PreferenceKey.CHANGE_LOG_VERSION, -1)
                    }
                }

                if (dialog != null) {
                    dialog.setOnDismissListener { runStartupCheck(StartupStep.OFFICIAL_VERSION) }
                } else {
                    runStartupCheck(StartupStep.OFFICIAL_VERSION)
                }
            }
            StartupStep.OFFICIAL_VERSION -> {
                // A null result means there is no dialog, and the chain moves on at once.
                val dialog = checkNativeLibrary()?.also { it.show() }
                if (dialog != null) {
                    dialog.setOnDismissListener { runStartupCheck(StartupStep.REMINDER_BLOCK) }
                } else {
                    runStartupCheck(StartupStep.REMINDER_BLOCK)
                }
            }
            StartupStep.REMINDER_BLOCK -> {
                NotificationHelper.syncNotificationSettings(this)
                
                // First, check if we need the OS prompt
                if (NotificationHelper.shouldPromptForNotifications(this, null) && OneSignal.getDeviceState() != null) {
                    val deviceState = OneSignal.getDeviceState()
                    if (deviceState != null && !deviceState.areNotificationsEnabled()) {
                        EventLogger.logEvent("grant_notification_permission", null, "HomeActivity", null, null)
                        OneSignal.promptForPushNotifications(true) { runStartupCheck(StartupStep.HONORS) }
                        return
                    }
                }

                // Second, check if we should show the custom "Reminder" popup
                if (NotificationHelper.shouldPromptForNotifications(this, "reminder")) {
                    EventLogger.logEvent("grant_notification_permission", null, "HomeActivity", null, null)
                    // The lambda opens the reminder notification settings. Any dismissal continues
                    // at HONORS.
                    val dialog = showChoice(R.string.daily_reminder, R.string.ask_for_notification_permission) {
                        NotificationHelper.openNotificationSettings(this, "reminder")
                    }
                    dialog.setOnDismissListener { runStartupCheck(StartupStep.HONORS) }
                } else {
                    runStartupCheck(StartupStep.HONORS)
                }
            }
            StartupStep.HONORS -> {
                // Whole hours since the last automatic honors screen. While lastShownTime is still
                // 0, this is huge.
                val hoursPassed = (System.currentTimeMillis() - AppHonorsActivity.lastShownTime) / 3600000L
                val userAccount = UserAccount.get()

                // Defaults to 5 when unset. Each pass with a nonzero value stores one less and
                // skips, writing 4, 3, 2, 1 and 0 in turn. From the sixth pass on, the conditions
                // below are evaluated.
                val countdown = AppSettings.get().getInt(
                    PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW, 5
                )
                val shouldShow = if (countdown == 0) {
                    // The screen shows only after at least an hour, with internet, for a logged-in
                    // user whose status is not subscribed or expired.
                    hoursPassed >= 1 && isInternetAvailable() &&
                    userAccount.isLoggedIn &&
                    userAccount.status.let { status ->
                        status == UserAccount.SubscriptionStatus.NOT_SUBSCRIBED ||
                            status == UserAccount.SubscriptionStatus.EXPIRED
                    }
                } else {
                    AppSettings.get().putPreference(
                        PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW, countdown - 1
                    )
                    false
                }
                if (shouldShow) {
                    AppHonorsActivity.lastShownTime = System.currentTimeMillis()
                    // Clearing the flag lets the next onResume, after the honors screen closes,
                    // resume at RATING_APP, because firstResume is false by then.
                    checkingStartup = false
                    startActivity(
                        Intent(this, AppHonorsActivity::class.java)
                            .putExtra("FromPeriodicCheck", true)
                    )
                } else {
                    runStartupCheck(StartupStep.RATING_APP)
                }
            }
            StartupStep.RATING_APP -> {
                val ratingValue = AppSettings.get().getInt(PreferenceKey.RATING_APP, 0)
                // The stored int is used as a RatingState ordinal. Only NEEDED builds the dialog,
                // and handleRatingChoice acts on the pressed button.
                val dialog = if (RatingState.entries[ratingValue] == RatingState.NEEDED) {
                    buildDialog(
                        message = getString(R.string.askForRatingApp),
                        primaryText = getString(R.string.yes),
                        secondaryText = getString(R.string.maybeLater),
                        tertiaryText = getString(R.string.remindMeInAMonth),
                        listener = { choice -> handleRatingChoice(choice) }
                    )
                } else {
                    null
                }

                if (dialog != null) {
                    dialog.setOnDismissListener { runStartupCheck(StartupStep.SYNC) }
                } else {
                    runStartupCheck(StartupStep.SYNC)
                }
            }
            StartupStep.SYNC -> {
                // This ends the pass. Later resumes start a new pass from RATING_APP.
                checkingStartup = false
            }
        }
    }

    lateinit var navController: NavController
    /**
     * True while a pass waits on a dialog or prompt, so that onResume does not start another.
     */
    var checkingStartup: Boolean = false

    /**
     * Chooses whether onResume starts at UPDATE (the first time) or at RATING_APP.
     */
    var firstResume = true

    // Shows or hides the glossary and library tabs according to their feature flags
    override fun updateMenuVisibility() {
        val navView = binding.navigation
        // Only update an item whose current visibility differs from its flag
        navView.getMenu().findItem(R.id.navigation_glossary)?.let { item ->
            if (item.isVisible != (FeatureFlags.Holder.instance.getFlag("glossary")?.isEnabled == true)) {
                item.isVisible = FeatureFlags.Holder.instance.getFlag("glossary")?.isEnabled == true
                // A missing flag counts as disabled. After a visibility change, the label mode and
                // font are applied to the bar again.
                navView.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
                ResourcesCompat.getFont(this, R.font.iranyekanweb_regular)?.let { navView.setTypefaceRecursively(it) }
            }
        }
        navView.getMenu().findItem(R.id.navigation_library)?.let { item ->
            if (item.isVisible != (FeatureFlags.Holder.instance.getFlag("library")?.isEnabled == true)) {
                item.isVisible = FeatureFlags.Holder.instance.getFlag("library")?.isEnabled == true
                navView.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
                ResourcesCompat.getFont(this, R.font.iranyekanweb_regular)?.let { navView.setTypefaceRecursively(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The field is set from this local so that onBackPressed can use it.
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment).navController
        this.navController = navController
        binding.navigation.setupWithNavController(navController)

        // handle the deep link when the activity is first created
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }

        // Home data is initialized off the main thread. The same call runs again on each
        // card-change event.
        lifecycleScope.launch(Dispatchers.IO) {
            initializeHome(this@HomeActivity)
        }
        // Registered here and unregistered in onDestroy, so events are only received while the
        // activity exists.
        EventBus.getDefault().register(eventSubscriber)
        FeatureFlags.Holder.instance.registerObserver(this)
    }

    override fun onResume() {
        super.onResume()
        if (checkingStartup || shouldSkipStartupCheck()) return
        runStartupCheck(
            if (firstResume) StartupStep.UPDATE
            else StartupStep.RATING_APP
        )
        firstResume = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the first path segment selects an action. A null result, an empty path or an
        // unknown segment leaves the screen unchanged.
        val pathSegments = extractPathSegments(intent) ?: return
        if (pathSegments.isEmpty().not()) {
            when (pathSegments[0]) {
                "lessons" -> {
                    binding.navigation.selectedItemId = R.id.navigation_lessons
                }
                "profile" -> {
                    binding.navigation.selectedItemId = R.id.navigation_profile
                }
                "library" -> {
                    binding.navigation.selectedItemId = R.id.navigation_library
                }
                "glossary" -> {
                    binding.navigation.selectedItemId = R.id.navigation_glossary
                }
                "register_mobile" -> {
                    val userAccount = UserAccount.get()
                    // The mobile number is read while holding the account's lock.
                    val hasMobile = synchronized(userAccount) {
                        userAccount.user?.mobile != null
                    }

                    if (!hasMobile) {
                        val comment = getText(R.string.pleaseRegisterYourMobile)
                        val manager = supportFragmentManager
                        // The tag check keeps a repeated deep link from stacking a second sheet on
                        // one already shown.
                        if (manager.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                            val sheet = RegisterMobileBottomSheet()
                            val arguments = Bundle()
                            if (comment != null) {
                                arguments.putCharSequence("comment", comment)
                            }
                            sheet.arguments = arguments
                            sheet.show(manager, "RegisterMobileBottomSheet")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(eventSubscriber)
    }

    /**
     * A separate object is registered with EventBus, so it sees only this handler.
     */
    val eventSubscriber: Any = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LeitnerRepositoryImpl.CardChangedEvent) {
            lifecycleScope.launch(Dispatchers.IO) {
                initializeHome(this@HomeActivity)
            }
        }
    }

    override fun onBackPressed() {
        val currentDestination = navController.currentDestination
        // At the graph's start destination, back falls through to the default behaviour. Anywhere
        // else it pops one navigation entry.
        if (currentDestination != null && navController.graph.startDestinationId == currentDestination.id) {
            super.onBackPressed()
            return
        }
        navController.popBackStack()
    }

}
