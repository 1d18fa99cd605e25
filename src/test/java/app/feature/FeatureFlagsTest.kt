/*
 * Checks that FeatureFlags loads its flags from a local HTTP server, tells registered observers,
 * and reads the same flags from its cache when a new instance starts. setUp serves a fixed JSON
 * list of two flags on a loopback HttpServer and points FeatureFlags.apiUrl at it. The test waits
 * for the flags' executor and then idles the main looper before it checks the results.
 */
package app.feature

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import ir.caldenix.base.app.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

// ProjApp is not in the build yet (its base class is missing): the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagsTest {
    /**
     * The same application is used for AppContext and for the second FeatureFlags instance.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        AppContext.appContext = app
        // the anonymous flags, as the flags endpoint serves them
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // HttpServer matches contexts by path prefix, so any request under /api/v1/flags/ gets
        // this body.
        server.createContext("/api/v1/flags/") { exchange ->
            val body = """[{"feature":{"name":"streak"},"enabled":true,"feature_state_value":"{\"goal\":3}"},
                {"feature":{"name":"video"},"enabled":false,"feature_state_value":null}]""".toByteArray()
            // The response length is set to the body's byte count before the body is written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        FeatureFlags.apiUrl = "http://127.0.0.1:${server.address.port}/api/v1/"
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun flagsAreReadFromTheServerAndFromTheCacheAtTheNextStart() {
        val flags = FeatureFlags.getInstance()
        var changes = 0
        flags.registerObserver(object : FeatureFlags.FeatureFlagListener {
            override fun onFlagsChanged() {
                changes++
            }
        })

        flags.refresh()
        // An empty task is submitted and awaited so the test waits on the executor. The looper is
        // then idled so that callbacks posted to the main thread run before the asserts.
        flags.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(FeatureFlags.LoadingState.COMPLETE, flags.loadingState.value)
        // The listener must have been called twice during this refresh.
        assertEquals(2, changes)
        assertTrue(FeatureFlags.isEnabled("streak"))
        // stateValue holds the feature_state_value string exactly as served, not parsed.
        assertEquals("{\"goal\":3}", flags.getFlag("streak")!!.stateValue)
        assertFalse(flags.getFlag("video")!!.isEnabled)

        // a later start reads the same flags from features.json before any sync
        val nextStart = FeatureFlags(app)
        // The new instance's executor is awaited the same way before its state is read.
        nextStart.executor.submit {}.get()
        assertEquals(FeatureFlags.LoadingState.COMPLETE, nextStart.loadingState.value)
        assertTrue(nextStart.getFlag("streak")!!.isEnabled)
    }
}
