package ir.caldenix.glossary.ui

import app.data.repository.GlossaryRepositoryImpl
import app.feature.FeatureFlags
import com.fasterxml.jackson.databind.ObjectMapper
import com.flagsmith.Flag
import app.account.UserAccount
import ir.caldenix.StartRule
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * What the glossary screen tests share, after StartRule: the glossary repository made afresh (ProjApp made it before
 * the address was set), a user signed in through the stand-in server, the glossary flag on as the flags endpoint
 * would serve it.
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
        val flag = ObjectMapper().readValue("""{"feature":{"name":"glossary"},"enabled":true,"feature_state_value":null}""", Flag::class.java)
        FeatureFlags.Holder.instance.flagMap = mapOf("glossary" to flag)
    }

    /** Runs the main looper, its clock moving on (the screens' delays), until the condition holds or 30 s pass. */
    fun idleUntil(done: () -> Boolean) = start.waitFor("the glossary screens", clockStep = Duration.ofMillis(100), condition = done)

    companion object {
        @BeforeClass
        @JvmStatic
        fun serverAddress() = StartRule.fixApiAddress()
    }
}
