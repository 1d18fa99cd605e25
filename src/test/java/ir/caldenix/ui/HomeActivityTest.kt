package ir.caldenix.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.account2.UserProfile
import app.feature.FeatureFlags
import com.flagsmith.FlagsAndTraits
import com.google.gson.Gson
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.reader.ui.VitrineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ApiServer
import java.time.Duration

// J3: home opened for a signed-in user (as the splash does), its four tabs and the startup checks.
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val server = ApiServer()

    @Before
    fun signIn() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        System.setProperty("caldenix.api.url", server.baseUrl)
        System.setProperty("caldenix.flags.url", server.baseUrl)
        UserAccount.getInstance().user = Gson().fromJson("""{"id":7,"access_token":"token-7"}""", UserProfile::class.java)
    }

    @After
    fun stopServer() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun shownFragment(home: HomeActivity): Fragment? =
        (home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    @Test
    fun homeShowsItsTabsAndEachTabShowsItsFragment() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val menu = home.binding.navigation.menu
        assertTrue(shownFragment(home) is CourseFragment)
        // the glossary and library tabs stay hidden until their flags are on
        assertFalse(menu.findItem(R.id.navigation_glossary).isVisible)
        assertFalse(menu.findItem(R.id.navigation_library).isVisible)
        FeatureFlags.getInstance().applyFlagsAndTraits(FlagsAndTraits().apply {
            parse("""{"flags":[{"feature":{"name":"glossary"},"enabled":true},{"feature":{"name":"library"},"enabled":true}]}""")
        })
        idle()
        assertTrue(menu.findItem(R.id.navigation_glossary).isVisible)
        assertTrue(menu.findItem(R.id.navigation_library).isVisible)

        // (the glossary tab's own screen is the glossary work's: GlossaryFragment's layout still lacks its views)
        for ((tab, fragment) in listOf(
            R.id.navigation_library to VitrineFragment::class.java,
            R.id.navigation_profile to ProfileFragment::class.java,
            R.id.navigation_lessons to CourseFragment::class.java,
        )) {
            home.binding.navigation.selectedItemId = tab
            idle()
            assertEquals(fragment, shownFragment(home)?.javaClass)
        }
    }

    @Test
    fun unofficialBuildIsStoppedByTheOfficialVersionCheck() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // no native_security library here: the startup checks show the unofficial-version dialog, whose button closes the app
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun deepLinkOpensItsTab() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .setData(android.net.Uri.parse("https://caldenix.ir/app/profile"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        idle()
        assertTrue(shownFragment(home) is ProfileFragment)
    }
}
