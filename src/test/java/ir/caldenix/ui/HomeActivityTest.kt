/*
 * Drives HomeActivity under Robolectric after the rule's sign-in, checking the bottom navigation's
 * tabs, a signed-out glossary tab, the official-version dialog and a profile deep link. Each test
 * builds the activity with setup() and idles the main looper before asserting, so navigation and
 * dialogs posted during startup have run. shownFragment reads the fragment currently shown inside
 * the navigation host, and flagsOn turns on the two flagged tabs. The flags must be applied after
 * the activity exists, since the menu is checked hidden first.
 */
package ir.caldenix.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.account.UserAccount
import app.feature.FeatureFlags
import com.flagsmith.FlagsAndTraits
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.splash.ui.SystemAccountService
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.reader.ui.VitrineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// Home opened for a signed-in user (as the splash does), its four tabs and the startup checks.
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val start = StartRule()

    /**
     * Runs before every test, so each activity below starts signed in unless the test clears the
     * user itself.
     */
    @Before
    fun signIn() = start.signIn()

    /**
     * Runs every main-looper task due within the next second, including delayed posts, not only
     * those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Takes the primary navigation fragment of the host's child manager, which is null until
     * navigation has set one; the cast throws instead of giving null if the view id holds no
     * NavHostFragment.
     */
    private fun shownFragment(home: HomeActivity): Fragment? =
        (home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_home) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * Parses a Flagsmith reply with the two features enabled and hands it to FeatureFlags, then
     * idles so any work the change posts to the main thread runs before the menu is checked.
     */
    private fun flagsOn() {
        FeatureFlags.getInstance().applyFlagsAndTraits(FlagsAndTraits().apply {
            parse("""{"flags":[{"feature":{"name":"glossary"},"enabled":true},{"feature":{"name":"library"},"enabled":true}]}""")
        })
        idle()
    }

    @Test
    fun homeShowsItsTabsAndEachTabShowsItsFragment() {
        // setup() runs create, start, postCreate, resume and visible in order, the same steps a
        // normal launch takes.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val menu = home.binding.navigation.menu
        // With no deep link, the start destination is the lessons tab.
        assertTrue(shownFragment(home) is CourseFragment)
        // the glossary and library tabs stay hidden until their flags are on
        assertFalse(menu.findItem(R.id.navigation_glossary).isVisible)
        assertFalse(menu.findItem(R.id.navigation_library).isVisible)
        flagsOn()
        assertTrue(menu.findItem(R.id.navigation_glossary).isVisible)
        assertTrue(menu.findItem(R.id.navigation_library).isVisible)

        // Lessons comes last, so it is reached from another tab rather than being the tab already
        // shown at start.
        for ((tab, fragment) in listOf(
            R.id.navigation_glossary to GlossaryFragment::class.java,
            R.id.navigation_library to VitrineFragment::class.java,
            R.id.navigation_profile to ProfileFragment::class.java,
            R.id.navigation_lessons to CourseFragment::class.java,
        )) {
            // Setting selectedItemId acts as a tap on that item, and the idle lets the navigation
            // transaction commit before the check.
            home.binding.navigation.selectedItemId = tab
            idle()
            assertEquals(fragment, shownFragment(home)?.javaClass)
        }
    }

    @Test
    @Config(shadows = [SystemAccountService::class])
    fun signedOutGlossaryTabShowsGlossaryFragment() {
        // A null user makes this a signed-out start, with SystemAccountService loaded as a shadow
        // for this test only.
        UserAccount.getInstance().user = null
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The glossary item stays hidden until its flag is on, so the flags come before the tab is
        // selected.
        flagsOn()
        home.binding.navigation.selectedItemId = R.id.navigation_glossary
        idle()
        assertTrue(shownFragment(home) is GlossaryFragment)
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
        // isFinishing turns true once the activity has called finish().
        assertTrue(home.isFinishing)
    }

    @Test
    fun deepLinkOpensItsTab() {
        // The URI becomes the launch intent's data, and its path is expected to select the profile
        // tab instead of the lessons start tab.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .setData(android.net.Uri.parse("https://caldenix.ir/app/profile"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        idle()
        assertTrue(shownFragment(home) is ProfileFragment)
    }
}
