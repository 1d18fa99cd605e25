package ir.caldenix.reader

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import app.account.UserAccount
import app.playback.ChapterFragment
import app.settings.AppSettings
import app.settings.PreferenceKey
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import book.detail.BookFragment
import com.gallelio.ui.folio.activity.FolioActivity
import ir.caldenix.R
import ir.caldenix.StartRule
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.reader.service.BackgroundPlaybackService
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.VitrineFragment
import ir.caldenix.reader.ui.view.ShelfView
import ir.caldenix.splash.ui.SplashActivity
import ir.caldenix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import reader.data.ReaderRepositoryImpl
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The library and the reader, from the library tab of home as the splash opens it.
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule
    val start = StartRule()

    companion object {
        /** ProjApp makes the WebService and the flags client (which keep their first address) before the rule runs, so the address is fixed first. */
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
        AppSettings.getInstance().putPreference(PreferenceKey.WELCOME_DONE, true)
        // the library's repository keeps reader.db (and the books) of an earlier test's application
        ReaderRepositoryImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-9", null, false)))
        UserAccount.getInstance().setUser(login.data!!)
        // the platform keeps the last connectivity broadcast sticky; screens registering for it get it at once
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** The playback service a test created; its media session is released after the test, as the next test makes its own. */
    private var playback: org.robolectric.android.controller.ServiceController<BackgroundPlaybackService>? = null

    @After
    fun stopPlayback() {
        playback?.destroy()
    }

    /** Lets the main looper and the app's background work run for up to [seconds], until [done]. */
    private fun idle(seconds: Long, done: () -> Boolean = { false }) {
        repeat(seconds.toInt() * 10) {
            if (done()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Starts the app (home, as the splash opens it) and shows its library tab. */
    private fun openLibrary(): HomeActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        home.binding.navigation.selectedItemId = R.id.navigation_library
        return home
    }

    private fun vitrine(home: HomeActivity) = home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
        .filterIsInstance<VitrineFragment>().singleOrNull()

    /** Opens the library tab, taps the book at [index] of the first shelf and returns its details screen. */
    private fun openBookDetails(index: Int): Pair<BooksActivity, BookFragment> {
        val home = openLibrary()
        fun firstShelf() = vitrine(home)?.binding?.list?.findViewHolderForAdapterPosition(0)?.itemView as ShelfView?
        idle(20) { firstShelf() != null }
        val shelf = firstShelf()!!
        assertEquals("New", shelf.binding.caption.text.toString())
        idle(5) { shelf.binding.recyclerView.findViewHolderForAdapterPosition(index) != null }
        val row = shelf.binding.recyclerView.findViewHolderForAdapterPosition(index) as ShelfView.BookViewHolder
        row.itemView.performClick()
        val books = Robolectric.buildActivity(BooksActivity::class.java, started(home, BooksActivity::class.java.name)).setup().get()
        idle(20) { books.supportFragmentManager.fragments.filterIsInstance<BookFragment>().singleOrNull()?.book != null }
        val detail = books.supportFragmentManager.fragments.filterIsInstance<BookFragment>().single()
        return books to detail
    }

    /** The intent of the screen named [className] that [activity] started (other screens it started are passed over). */
    private fun started(activity: android.app.Activity, className: String): android.content.Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == className }

    private fun texts(v: android.view.View): List<String> =
        if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun libraryTabListsTheServersBooksAndOpensOnesDetails() {
        val (_, detail) = openBookDetails(0)
        idle(20) { "A short story about a house." in texts(detail.requireView()) }
        assertEquals("The Small House", detail.book!!.title)
        assertTrue(texts(detail.requireView()).toString(), "A short story about a house." in texts(detail.requireView()))
    }

    // A topic's book list opened without a title argument shows the topic, capitalized, as its title
    @Test
    fun topicBookListIsTitledWithItsTopic() {
        val (books, _) = openBookDetails(0)
        books.replaceFragment(book.detail.BookListFragment().apply { arguments = androidx.core.os.bundleOf("topic" to "stories") }, null, true)
        idle(5) { (books.currentFragment as? book.detail.BookListFragment)?.view != null }
        val list = books.currentFragment as book.detail.BookListFragment
        assertEquals("Stories", (list.binding.toolbar as androidx.appcompat.widget.Toolbar).title?.toString())
    }

    @Test
    fun freeBookIsDownloadedAndOpensInTheReaderOnItsFirstChapter() {
        val (books, detail) = openBookDetails(0)
        val button = detail.binding.cancelButton
        idle(20) { button.hasOnClickListeners() && button.getTag(R.id.tag_download_status) != null }
        button.performClick()
        var intent: android.content.Intent? = null
        idle(30) { started(books, FolioActivity::class.java.name).also { intent = it } != null }

        val reader = Robolectric.buildActivity(FolioActivity::class.java, intent).setup().get()
        assertEquals(2, reader.spine.size)
        val chapter = reader.supportFragmentManager.fragments.filterIsInstance<ChapterFragment>().first { it.spinePosition == 0 }
        val web = chapter.requireView().findViewById<WebView>(R.id.webview)
        idle(20) { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("The small house stood at the end of the road."))

        // the book is now the user's: the library tab shows it on its "My books" shelf
        val myBooks = vitrine(openLibrary().also { idle(20) { vitrine(it)?.binding?.shelfView?.adapter?.itemCount == 1 } })!!.binding.shelfView
        assertEquals("My books", myBooks.binding.caption.text.toString())
        assertEquals("b1", myBooks.adapter.currentList.single().id)
    }

    @Test
    fun audioBooksChapterPlaysThroughThePlaybackService() {
        val (service, _, chapter) = openAudioChapter()
        // a tap on a sentence, as the page's script hands it on: its audio comes from the server and plays to the end
        chapter.onClickElement("s1")
        idle(30) { service.player.playbackState == Player.STATE_ENDED }
        assertEquals(chapter.mediaOverlayRef, service.player.currentMediaItem?.mediaId)
        assertEquals(Player.STATE_ENDED, service.player.playbackState)
        assertTrue(start.server.requests.toString(), start.server.requests.any { it.startsWith("GET /files/audio-b3-ch1") })
    }

    /** Binds the playback service as Android would, opens the audio book "First Words" in the reader and waits for its chapter's controller. */
    private fun openAudioChapter(): Triple<BackgroundPlaybackService, org.robolectric.android.controller.ActivityController<FolioActivity>, ChapterFragment> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BackgroundPlaybackService::class.java).create().also { playback = it }.get()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, BackgroundPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.onBind(bind))
        val (books, detail) = openBookDetails(2)
        assertEquals("First Words", detail.book!!.title)
        val button = detail.binding.cancelButton
        idle(20) { button.hasOnClickListeners() && button.getTag(R.id.tag_download_status) != null }
        button.performClick()
        var intent: Intent? = null
        idle(30) { started(books, FolioActivity::class.java.name).also { intent = it } != null }
        val reader = Robolectric.buildActivity(FolioActivity::class.java, intent).setup()
        val chapter = reader.get().supportFragmentManager.fragments.filterIsInstance<ChapterFragment>().single()
        idle(20) { chapter.mediaController != null && chapter.overlayIndex != null }
        return Triple(service, reader, chapter)
    }

    @Test
    fun pausedAudioShowsAsPausedAndIsNoLongerFollowed() {
        val (_, reader, chapter) = openAudioChapter()
        // a tap on a sentence, and the reader's pause as its audio starts: the bar shows paused and the position is not polled
        val controller = chapter.mediaController!!
        controller.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { if (playWhenReady) chapter.pauseAudio() }
        })
        chapter.onClickElement("h1")
        idle(30) { controller.playbackState == Player.STATE_READY }
        idle(1)
        assertEquals(Player.STATE_READY, controller.playbackState)
        assertFalse(reader.get().audioControls.playing)
        assertFalse(chapter.uiHandler.hasCallbacks(chapter.progressPoller))
    }

    @Test
    fun closingTheReaderReleasesTheChaptersController() {
        val (_, reader, chapter) = openAudioChapter()
        val controller = chapter.mediaController!!
        assertTrue(controller.isConnected)
        reader.pause().stop().destroy()
        assertFalse(controller.isConnected)
    }

    @Test
    fun playingCountsTheReadingTime() {
        val controller = Robolectric.buildService(BackgroundPlaybackService::class.java).create()
        val service = controller.get()
        val tracker = app.reading.BookReadTracker("b3")
        service.playbackTracker = tracker
        // the player starts, and the seconds it plays count as reading time
        service.playerListener.onIsPlayingChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val seconds = tracker.elapsed()
        controller.destroy()
        assertEquals(3L, seconds)
    }

    @Test
    fun bookThatIsNotFreeShowsThePaywallAndIsNotDownloaded() {
        val (books, detail) = openBookDetails(1)
        assertEquals("Water and Sky", detail.book!!.title)
        val button = detail.binding.cancelButton
        idle(20) { button.hasOnClickListeners() && button.getTag(R.id.tag_download_status) != null }
        button.performClick()
        val paywall = started(books, "ir.caldenix.subscription.ui.SubscriptionsActivity")!!
        assertEquals("b2", paywall.getStringExtra("book"))
        idle(2)
        assertEquals(null, started(books, FolioActivity::class.java.name))
        assertTrue(start.server.requests.none { it.startsWith("GET /files/book-b2") })
    }

    @Test
    fun searchFindsABookWhoseDetailsTakeALikeAndAComment() {
        val home = openLibrary()
        idle(20) { vitrine(home) != null }
        vitrine(home)!!.binding.toolbar.menu.performIdentifierAction(R.id.search, 0)
        val books = Robolectric.buildActivity(BooksActivity::class.java, started(home, BooksActivity::class.java.name)).setup().get()
        val search = books.supportFragmentManager.fragments.filterIsInstance<book.detail.BookSearchFragment>().single()
        search.binding.searchView.setQuery("small", false)
        idle(20) { search.adapter.snapshot().items.map { it.id } == listOf("b1") }
        assertEquals(listOf("b1"), search.adapter.snapshot().items.map { it.id })
        idle(5) { search.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
        search.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(20) { books.supportFragmentManager.fragments.filterIsInstance<BookFragment>().singleOrNull()?.binding?.saveButton?.hasOnClickListeners() == true }
        val detail = books.supportFragmentManager.fragments.filterIsInstance<BookFragment>().single()

        detail.binding.saveButton.performClick()
        detail.binding.inputField.setText("A fine little story.")
        detail.binding.searchButton.performClick()
        val ws = WebService.getInstance()
        idle(20) { ws.execute(ws.api.getBook("b1")).data?.let { it.likes == 1 && it.reviews.orEmpty().isNotEmpty() } == true }
        val served = ws.execute(ws.api.getBook("b1")).let { r -> r.data ?: throw AssertionError("${r.error} ${start.server.requests}") }
        assertEquals(1, served.likes)
        assertEquals("A fine little story.", served.reviews!!.single().comment)
    }
}
