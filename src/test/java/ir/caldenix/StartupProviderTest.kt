package ir.caldenix

import android.app.Application
import android.net.Uri
import ir.caldenix.base.app.AppContext
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// ProjApp is not in the build yet (its base class is missing): the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupProviderTest {

    @Test
    fun manifestProviderCapturesTheApplicationContextAtStart() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric creates a manifest provider when its authority is first resolved
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        assertSame(app, AppContext.appContext?.applicationContext)
    }
}
