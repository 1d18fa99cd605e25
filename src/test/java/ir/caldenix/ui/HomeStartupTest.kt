package ir.caldenix.ui

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.image.loader.NotificationHelper
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.settings.RatingStatus
import app.version.AppVersionProvider
import ir.caldenix.R
import ir.caldenix.StartRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ir.caldenix.data.WebService
import okhttp3.Request
import update.UpdateInfo
import java.time.Duration

// The startup checks HomeActivity runs on its first resume (update, change log, official version), and the
// steps after the official-version check (notification prompt, honors, rating, sync), each started at its step
// as the chain reaches it in an official build.
@RunWith(RobolectricTestRunner::class)
class HomeStartupTest {
    @get:Rule
    val start = StartRule()

    private val app = RuntimeEnvironment.getApplication()
    private val settings get() = AppSettings.getInstance()

    @Before
    fun signIn() {
        start.signIn()
        // AppSettings outlives each test's application: the steps start from a fresh install's settings
        listOf(PreferenceKey.UPDATE_INFO, PreferenceKey.CHANGE_LOG_VERSION, PreferenceKey.RATING_APP,
            PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW).forEach { settings.removePreference(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun openHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }

    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        idle()
    }

    private fun changeLogsShown() = ShadowDialog.getShownDialogs().count { (it as AlertDialog).title() == app.getString(R.string.change_log) }

    private fun installedVersion() = AppVersionProvider.getPackageInfo(app)!!.versionCode

    @Test
    fun firstResumeShowsTheUpdateThenTheChangeLogThenTheOfficialVersionCheck() {
        // the app was updated from 175: the start's version check (ProjApp.checkVersion) left the change log pending
        settings.putPreference(PreferenceKey.CHANGE_LOG_VERSION, 175)
        // a server reply announces a newer version in its headers, which the app's HTTP client stores
        start.server.releaseHeaders = mapOf("Update-Available" to "${installedVersion() + 1}", "Update-Version" to "9.0",
            "Download-Link" to "https://caldenix.ir/app.apk")
        WebService.instance.client.newCall(Request.Builder().url(start.server.baseUrl + "flags").build()).execute().close()

        val home = openHome()
        assertEquals(app.getString(R.string.updateAvailable), latest().message())
        latest().press(DialogInterface.BUTTON_NEGATIVE)

        val changeLog = latest()
        assertEquals(app.getString(R.string.change_log), changeLog.title())
        assertTrue(changeLog.message()!!.contains("Fixes and improvements"))
        changeLog.press(DialogInterface.BUTTON_POSITIVE)

        // no native_security library here: the chain stops at the official-version dialog
        assertNotSame(changeLog, latest())
        assertTrue(latest().isShowing)
        assertTrue(home.checkingStartup)
    }

    @Test
    fun changeLogShowsOnlyTheNewerEntriesOncePerUpdate() {
        settings.putPreference(PreferenceKey.CHANGE_LOG_VERSION, 175)
        openHome()
        assertEquals(1, changeLogsShown())
        assertEquals(-1, settings.getInt(PreferenceKey.CHANGE_LOG_VERSION, -1))
        // the next start of home shows it no more
        openHome()
        assertEquals(1, changeLogsShown())
        // an update from this very version has no newer entry to show
        settings.putPreference(PreferenceKey.CHANGE_LOG_VERSION, 178)
        openHome()
        assertEquals(1, changeLogsShown())
        assertEquals(-1, settings.getInt(PreferenceKey.CHANGE_LOG_VERSION, -1))
    }

    @Test
    fun updatePromptRules() {
        // this build's own version (the 178 its requests send) is installed and not prompted for
        settings.saveUpdateInfo(UpdateInfo("4.1.6", 178, null, false))
        openHome()
        assertTrue(ShadowDialog.getShownDialogs().none { (it as AlertDialog).message() == app.getString(R.string.updateAvailable) })

        // a mandatory update cannot be put off: its button opens the download and the dialog stays
        settings.saveUpdateInfo(UpdateInfo("9.0", installedVersion() + 1, "https://caldenix.ir/app.apk", true))
        val home = openHome()
        val forced = latest()
        assertEquals(app.getString(R.string.updateAutomatically), forced.message())
        assertFalse(shadowOf(forced).isCancelable)
        forced.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(forced.isShowing)
        assertEquals("https://caldenix.ir/app.apk", shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun notificationPromptAsksOnceTheRemindersAreBlocked() {
        val home = openHome()
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        home.runStartupCheck(HomeActivity.StartupStep.REMINDER_BLOCK)
        val prompt = latest()
        assertEquals(app.getString(R.string.daily_reminder), prompt.title())
        prompt.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(home).nextStartedActivity.action)

        // a user who declined the reminders is not asked again
        NotificationHelper.setNotificationsBlocked(app, "reminder", true)
        home.runStartupCheck(HomeActivity.StartupStep.REMINDER_BLOCK)
        assertSame(prompt, latest())
    }

    @Test
    fun honorsShowAfterFiveVisitsToAnUnsubscribedUserOnlineAtMostHourly() {
        val home = openHome()
        repeat(5) { home.runStartupCheck(HomeActivity.StartupStep.HONORS) }
        assertEquals(0, settings.getInt(PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW, 5))
        // offline they are not shown
        home.runStartupCheck(HomeActivity.StartupStep.HONORS)
        assertEquals(null, shadowOf(home).nextStartedActivity)
        start.networkUp()
        home.runStartupCheck(HomeActivity.StartupStep.HONORS)
        val honors = shadowOf(home).nextStartedActivity
        assertEquals(AppHonorsActivity::class.java.name, honors.component?.className)
        assertTrue(honors.getBooleanExtra("FromPeriodicCheck", false))
        // within the hour they are not shown again
        home.runStartupCheck(HomeActivity.StartupStep.HONORS)
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun afterTheHonorsScreenTheNextResumeAsksForTheRating() {
        settings.putPreference(PreferenceKey.APP_HONORS_COUNTDOWN_TO_SHOW, 0)
        AppHonorsActivity.lastShownTime = 0
        start.networkUp()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }
        // the official-version dialog closes, and the chain goes on to show the honors
        latest().dismiss()
        idle()
        assertEquals(AppHonorsActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component?.className)
        // back from them, with a rating asked for meanwhile
        settings.setRatingStatus(RatingStatus.NEEDED)
        home.pause().resume()
        idle()
        assertEquals(app.getString(R.string.askForRatingApp), latest().message())
    }

    @Test
    fun ratingIsAskedWhenNeededAndTheChainEndsWithSync() {
        val home = openHome()
        // a finished lesson asks for a rating
        settings.setRatingStatus(RatingStatus.NEEDED)
        home.runStartupCheck(HomeActivity.StartupStep.RATING_APP)
        val ask = latest()
        assertEquals(app.getString(R.string.askForRatingApp), ask.message())
        assertTrue(home.checkingStartup)
        ask.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(RatingStatus.NOT_RATED, settings.ratingStatus)
        assertFalse(home.checkingStartup)

        // once the user said never, later lessons ask no more
        settings.ratingStatus = RatingStatus.NEVER
        settings.setRatingStatus(RatingStatus.NEEDED)
        home.runStartupCheck(HomeActivity.StartupStep.RATING_APP)
        assertSame(ask, latest())
        assertFalse(home.checkingStartup)
    }
}
