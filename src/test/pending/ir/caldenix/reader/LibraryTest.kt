package ir.caldenix.reader

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.settings.AppSettings
import app.settings.PreferenceKey
import book.detail.BookFragment
import ir.caldenix.R
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.VitrineFragment
import ir.caldenix.reader.ui.view.ShelfView
import ir.caldenix.splash.ui.SplashActivity
import ir.caldenix.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val server = ApiServer(port = java.net.URI(WebService.baseUrl()).port)

    companion object {
        /** WebService keeps the first address it is given (ProjApp makes it before @Before), so the port is fixed first. */
        @BeforeClass @JvmStatic
        fun chooseAddress() {
            if (System.getProperty(WebService.BASE_URL_PROPERTY) == null) {
                val port = java.net.ServerSocket(0).use { it.localPort }
                System.setProperty(WebService.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
            }
            System.setProperty("caldenix.flags.url", WebService.baseUrl())
        }
    }

    @Before
    fun signIn() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-9", null, false)))
        UserAccount.getInstance().setUser(login.data!!)
    }

    @After
    fun stopServer() = server.close()

    private fun idle(seconds: Long) {
        repeat(seconds.toInt() * 10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun libraryTabListsTheServersBooksAndOpensOnesDetails() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        home.binding.navigation.selectedItemId = R.id.navigation_library
        idle(3)
        val vitrine = home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<VitrineFragment>().single()
        val shelf = vitrine.binding.list.findViewHolderForAdapterPosition(0)!!.itemView as ShelfView
        assertEquals("New", shelf.binding.caption.text.toString())
        val row = shelf.binding.recyclerView.findViewHolderForAdapterPosition(0) as ShelfView.BookViewHolder
        assertEquals("The Small House", row.binding.titleEn.text.toString())

        row.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val books = Robolectric.buildActivity(BooksActivity::class.java, intent).setup().get()
        idle(2)
        val detail = books.supportFragmentManager.fragments.filterIsInstance<BookFragment>().single()
        val texts = mutableListOf<String>()
        fun collect(v: android.view.View) {
            if (v is TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(detail.requireView())
        assertTrue(texts.toString(), "A short story about a house." in texts)
    }
}
