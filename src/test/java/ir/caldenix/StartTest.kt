package ir.caldenix

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.account2.UserProfile
import app.settings.AppSettings
import app.settings.PreferenceKey
import com.google.gson.Gson
import ir.caldenix.splash.ui.SplashActivity
import ir.caldenix.splash.ui.WelcomeActivity
import ir.caldenix.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.time.Duration

// ProjApp is the application (the manifest names it); flags and API calls go to the stand-in server on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = ApiServer()

    @Before
    fun startServer() {
        server.start()
        // Robolectric does not run the manifest's androidx.startup provider, which initializes WorkManager on a device.
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        System.setProperty("caldenix.api.url", server.baseUrl)
        System.setProperty("caldenix.flags.url", server.baseUrl)
    }

    @After
    fun stopServer() = server.close()

    /** Starts the launcher, lets the splash run its checks and its 1.3 s wait, returns the screen it opened. */
    private fun screenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun firstRunShowsTheWelcomeScreen() {
        assertEquals(WelcomeActivity::class.java.name, screenAfterSplash())
    }

    @Test
    fun signedInUserGoesHome() {
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        UserAccount.getInstance().user = Gson().fromJson("""{"id":7,"access_token":"token-7"}""", UserProfile::class.java)
        assertEquals(HomeActivity::class.java.name, screenAfterSplash())
    }
}
