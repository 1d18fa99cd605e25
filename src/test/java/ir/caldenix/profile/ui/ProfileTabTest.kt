package ir.caldenix.profile.ui

import android.os.Looper
import android.provider.Settings
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.account.UserAccount
import app.dialog2.InputDialog
import app.profile.ProfileAccountIdentityFragment
import app.profile.SyncSettingsFragment
import ir.caldenix.uikit.widget.setting.SettingValueView
import org.robolectric.shadows.ShadowDialog
import app.task.RegisterDeviceTask
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowToast
import userstatus.coroutines.UserStatusRepositoryImpl
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.ui.HomeActivity
import ir.caldenix.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The profile tab of home, signed in as a guest on the API stand-in: logging out, editing the profile, removing
// an identity, and the sync settings page.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignInAccountService::class])
class ProfileTabTest {
    @get:Rule
    val start = StartRule()

    companion object {
        @JvmStatic
        @BeforeClass
        fun fixApiAddress() = StartRule.fixApiAddress()
    }

    @Before
    fun signInAsGuest() {
        // A device has an ANDROID_ID; Robolectric's is unset. The guest sign-in is the login page's own task.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "android-18")
        UserAccount.getInstance().user = checkNotNull(RegisterDeviceTask().doInBackground().data)
    }

    /** Home with its profile tab selected. */

    @Test
    fun logoutSignsOutAndAsksForSignIn() {
        val (home, profile) = start.openProfileTab()
        profile.binding.logout.performClick()
        start.waitFor("signed out") { !UserAccount.getInstance().isLoggedIn }
        assertTrue("the server was told", start.server.requests.contains("POST /users/logout"))
        // Home, now signed out, asks AccountManager for a token again, which opens the sign-in screen.
        var next: String? = null
        start.waitFor("sign-in screen opened") {
            shadowOf(home).nextStartedActivity?.component?.className?.also { next = it } == AuthenticatorActivity::class.java.name
        }
        assertEquals(AuthenticatorActivity::class.java.name, next)
        assertFalse(UserAccount.getInstance().isLoggedIn)
    }

    /** The identities page of a guest who has linked a mobile number and a Gmail address (the server holds them). */
    private fun openIdentities(): ProfileAccountIdentityFragment {
        start.server.records("users").single { it["android_id"]?.asString == "android-18" }.apply {
            addProperty("mobile_number", "09120000018"); addProperty("gmail", "guest18@example.com")
        }
        val ws = ir.caldenix.data.WebService.getInstance()
        UserAccount.getInstance().user = checkNotNull(ws.execute(ws.api.getProfile()).data)

        val (home, profile) = start.openProfileTab()
        profile.binding.phoneNo.performClick()
        val identities = shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(SettingsActivity::class.java, identities).setup().get()
        return page.supportFragmentManager.findFragmentById(R.id.container_layout) as ProfileAccountIdentityFragment
    }

    /** Taps the row's Remove; the removal asks for the word "delete" before its button is on. */
    private fun remove(row: SettingValueView) {
        assertTrue("with another identity left, this one may go", row.actionButton.isEnabled)
        row.actionButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        val input = dialog.findViewById<android.widget.EditText>(R.id.input)!!
        val confirm = dialog.findViewById<android.view.View>(R.id.button)!!
        input.setText("remove")
        assertFalse(confirm.isEnabled)
        input.setText("Delete")
        confirm.performClick()
    }

    @Test
    fun theMobileIsRemovedWhileTheGmailStays() {
        val fragment = openIdentities()
        remove(fragment.binding.second as SettingValueView)
        start.waitFor("mobile removed") { UserAccount.getInstance().user?.mobile == null }
        assertEquals("guest18@example.com", UserAccount.getInstance().user!!.gmail)
        // Now the Gmail is the last identity: it cannot be removed.
        assertFalse((fragment.binding.first as SettingValueView).actionButton.isEnabled)
    }

    @Test
    fun theGmailIsRemovedAndThenOffersVerify() {
        val fragment = openIdentities()
        val gmailRow = fragment.binding.first as SettingValueView
        remove(gmailRow)
        start.waitFor("Gmail removed") { UserAccount.getInstance().user?.gmail == null }
        assertEquals("09120000018", UserAccount.getInstance().user!!.mobile)
        // Verify starts the Google sign-in of the page, the row waiting on it.
        start.waitFor("Verify shown") { gmailRow.action == fragment.getString(R.string.verify) }
        gmailRow.actionButton.performClick()
        assertTrue(gmailRow.actionButton.loading)
    }

    @Test
    fun editingTheNicknameSavesItOnTheServer() {
        val (home, profile) = start.openProfileTab()
        assertTrue(profile.binding.toolbar.menu.performIdentifierAction(R.id.nav_profile_edit, 0))
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val form = edit.currentFragment as ProfileCompleteFragment
        form.binding.nickname.setText("Sara")
        val picture = java.io.File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        form.binding.avatar.setTag(R.id.image, android.net.Uri.fromFile(picture))
        form.binding.submit.performClick()
        start.waitFor("profile saved") { UserAccount.getInstance().user?.nickname == "Sara" }
        // the picked picture is uploaded and becomes the account's avatar
        assertEquals(picture.name, UserAccount.getInstance().user?.avatar?.name)
        assertEquals("Sara", start.server.records("users").single { it["android_id"]?.asString == "android-18" }["nick_name"].asString)
        start.waitFor("edit screen closed") { edit.isFinishing }
        // The tab shows the new name.
        start.waitFor("tab refreshed") { profile.binding.header.title.text.toString() == "Sara" }
    }

    @Test
    fun syncSettingsQueuesTheCourseSync() {
        val (home, profile) = start.openProfileTab()
        profile.binding.sync.performClick()
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        val page = Robolectric.buildActivity(SettingsActivity::class.java, settings).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.container_layout)
        assertTrue(fragment is SyncSettingsFragment)
        // Any sync queued while home started is dropped first; the row then queues the course sync (content and
        // statuses, flags 3) under the app's one unique course-sync work.
        val work = WorkManager.getInstance(page)
        work.cancelUniqueWork("course_sync_worker").result.get()
        fragment!!.requireView().findViewById<android.view.View>(R.id.course).performClick()
        val queued = work.getWorkInfosForUniqueWork("course_sync_worker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, queued.state)
        assertTrue(queued.tags.contains("sync_request_3"))
    }

    private val statuses get() = UserStatusRepositoryImpl.getInstance()
    private fun passed() = runBlocking { statuses.fetchItemStatuses(listOf("item-1-1")) }.map { it.id }
    private fun atServer() = start.server.records("${UserAccount.getInstance().user!!.id}/user_statuses")

    /** An item passed and synced, then the profile's "clear study history" confirmed. */
    private fun studyThenClearHistory(beforeConfirm: () -> Unit = {}): HomeActivity {
        runBlocking {
            ContentRepositoryImpl.getInstance().syncCourse(NextLessonSelector())
            statuses.saveItemStatus("item-1-1", true, 100f)
            statuses.syncStatuses()
        }
        assertTrue(atServer().isNotEmpty())
        val (home, profile) = start.openProfileTab()
        profile.binding.input.performClick()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<android.widget.EditText>(R.id.input)!!.setText("delete")
        beforeConfirm()
        dialog.findViewById<android.view.View>(R.id.button)!!.performClick()
        return home
    }

    @Test
    fun clearingTheStudyHistoryClearsItAtTheServerAndOnTheDevice() {
        val home = studyThenClearHistory()
        start.waitFor("history cleared") { atServer().isEmpty() && passed().isEmpty() }
        // the course sync it queues brings nothing back
        start.waitFor("sync done") {
            WorkManager.getInstance(home).getWorkInfosForUniqueWork("course_sync_worker").get()
                .any { it.tags.contains("sync_request_2") && it.state == WorkInfo.State.SUCCEEDED }
        }
        assertEquals(emptyList<String>(), passed())
    }

    @Test
    fun aFailedClearAtTheServerLeavesTheDevicesHistory() {
        studyThenClearHistory { start.server.close(); ShadowToast.reset() }
        start.waitFor("error shown") { ShadowToast.getLatestToast() != null }
        assertEquals(listOf("item-1-1"), passed())
    }
}

/** Home's profile tab, opened as a tap on its navigation item does. */
internal fun StartRule.openProfileTab(): Pair<HomeActivity, ProfileFragment> {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    home.binding.navigation.selectedItemId = R.id.navigation_profile
    var profile: ProfileFragment? = null
    waitFor("profile tab shown") {
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment
        profile = host.childFragmentManager.primaryNavigationFragment as? ProfileFragment
        profile?.view != null
    }
    return home to profile!!
}
