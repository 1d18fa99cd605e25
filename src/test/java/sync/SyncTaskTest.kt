/*
 * Signs in a guest against a local ApiServer, changes the nickname on the server directly, then
 * runs a SyncTask and checks that the account took the new nickname and no longer needs a sync.
 */
package sync

import android.app.Application
import android.os.Looper
import app.account.UserAccount
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ApiServer
import java.util.concurrent.TimeUnit

// ProjApp is not in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncTaskTest {

    /**
     * Same port reuse as the other server tests: the earlier port when the base-URL property is
     * set, else any free port.
     */
    @Test
    fun profileChangedOnTheServerReachesTheAccountAndTheSyncIsDoneForTheDay() = ApiServer(port = System.getProperty(WebService.BASE_URL_PROPERTY)?.let { java.net.URI(it).port } ?: 0).start().use { server ->
        System.setProperty(WebService.BASE_URL_PROPERTY, server.baseUrl)
        AppContext.appContext = RuntimeEnvironment.getApplication()
        val ws = WebService.getInstance()
        val account = UserAccount.getInstance()

        // a guest sign-in, as the welcome screen does it
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-7", null, false)))
        // On a failed login, the assertion message shows the server's error text.
        assertTrue(login.errorMessage(), login.success)
        account.setUser(login.data!!)
        // A freshly set user still needs a sync, which the last assertion expects to flip.
        assertTrue(account.needsSync())

        // the nickname is changed on the server (from another device)
        assertTrue(ws.execute(ws.api.updateProfile(CaldeNixApi.UpdateUserProfileParam("sara", null, null, null, null))).success)

        val task = SyncTask()
        task.start()
        // Waits at most ten seconds for the task, throwing TimeoutException past that.
        task.get(10, TimeUnit.SECONDS)
        // Runs whatever the task posted to the main thread, so the account is updated before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("sara", account.user!!.nickname)
        assertFalse(account.needsSync())
    }
}
