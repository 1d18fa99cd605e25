package ir.caldenix.glossary.ui

import app.data.repository.GlossaryRepositoryImpl
import app.feature.FeatureFlags
import app.account.UserAccount
import ir.caldenix.StartRule
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * What the glossary screen tests share, after StartRule: the glossary repository made afresh (ProjApp made it before
 * the address was set), a user signed in through the stand-in server, the flags fetched from the stand-in's flags
 * endpoint (the glossary's is on).
 */
abstract class GlossaryTestSetup {
    @get:Rule
    val start = StartRule()
    val server get() = start.server
    var userId = 0
    val app = RuntimeEnvironment.getApplication()

    @Before
    fun signInForGlossary() {
        GlossaryRepositoryImpl::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        start.signInAtServer("09120000007")
        userId = UserAccount.getInstance().user!!.id
        // the glossary flag as the stand-in's flags serve it
        FeatureFlags.Holder.instance.refresh()
        start.waitFor("the served glossary flag") { FeatureFlags.Holder.instance.getFlag("glossary")?.isEnabled == true }
    }

    /** Runs the main looper, its clock moving on (the screens' delays), until the condition holds or 30 s pass. */
    fun idleUntil(done: () -> Boolean) = start.waitFor("the glossary screens", clockStep = Duration.ofMillis(100), condition = done)

    companion object {
        @BeforeClass
        @JvmStatic
        fun serverAddress() = StartRule.fixApiAddress()
    }
}
