package ir.caldenix

import android.os.Looper
import app.settings.AppSettings
import app.settings.PreferenceKey
import ir.caldenix.splash.ui.SplashActivity
import ir.caldenix.splash.ui.WelcomeActivity
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// ProjApp is the application (the manifest names it); flags and API calls go to the stand-in server on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val start = StartRule()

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
        start.signIn()
        assertEquals(HomeActivity::class.java.name, screenAfterSplash())
    }
}
