/*
 * Drives subscription, invoice, support, FAQ, ticket, web and video screens against an API server
 * started on the local host for the whole class. Before each test, setup makes sure WorkManager is
 * initialized and logs in with a fresh device name. open builds a blank caller, lets a lambda
 * start a screen from it, checks the started intent's class and builds that activity from the
 * intent. find walks the view tree for the first view of a type. settle idles the main looper and
 * polls a condition while API calls run on other threads. Assertions check both what the screens
 * show and the records the server stored.
 */
package ir.caldenix.support

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.account.UserAccount
import app.mentor.MentorMessage
import app.feature.FeatureFlags
import app.payment.UrlFragment
import app.payment.SessionWebActivity
import app.routing.openLink
import app.routing.openUrl
import androidx.media3.ui.PlayerView
import ir.caldenix.support.ui.view.AudioPlayButton
import ir.caldenix.support.ui.view.MessageView
import ir.caldenix.ui.media.VideoPlaybackActivity
import app.remoteconfig.LinkTarget
import app.profile.ui.FaqFragment
import app.profile.ui.FaqTab
import app.profile.ui.FaqListFragment2
import app.profile.ui.FaqTabsFragment
import app.profile.ui.TicketListFragment
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import ir.caldenix.subscription.ui.MyInvoicesActivity
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.support.ui.FaqActivity
import ir.caldenix.support.ui.SupportActivity
import ir.caldenix.support.ui.TicketListActivity
import ir.caldenix.ui.web.WebActivity
import ir.caldenix.ui.image.FullImageActivity
import ir.caldenix.support.ui.view.PictureView
import app.profile.ui.TicketPictureDialog
import com.canhub.cropper.CropImage
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import server.ApiServer
import server.startApiServer
import java.time.Duration

// Subscriptions, invoices, support and the in-app browser, each opened with the intent its caller builds,
// signed in against the stand-in server on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class ServiceScreensTest {
    /**
     * Shared by every test in the class. Records the server keeps from one test remain for the
     * next.
     */
    companion object {
        // The app's WebService is made while ProjApp starts, so the server's address is set before that.
        private lateinit var server: ApiServer

        @JvmStatic @BeforeClass
        fun startServer() {
            // Started once per class, so every test talks to the same server instance and base
            // URL.
            server = startApiServer()
            // Set before the first test's application is created, so flag fetches go to this
            // server.
            System.setProperty("caldenix.flags.url", server.baseUrl)
        }

        @JvmStatic @AfterClass
        fun stopServer() = server.close()
    }

    /**
     * A getter, because Robolectric makes a new application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // WorkManager.initialize throws if it was already initialized, so it runs only when the
        // app has not done it.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val ws = WebService.getInstance()
        val login = ws.execute(ws.api.login("AndroidApp_nF3", "178", "35", "robolectric", "",
            CaldeNixApi.LoginParam("android-" + System.nanoTime(), null, false)))
        // With no data, checkNotNull throws with the error and every request the server saw.
        // Otherwise the user is stored as the signed-in account.
        checkNotNull(login.data) { "sign-in failed: ${login.error} ${server.requests}" }.let(UserAccount.getInstance()::setUser)
    }

    /**
     * Runs main-looper tasks due within the next 2 s of the looper's clock, not the real clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Waits for background work (the API calls) and runs what it posted back. */
    private fun settle(done: () -> Boolean) {
        // At most 50 rounds. Each idles, checks, then sleeps 100 ms of real time, so a wait lasts
        // up to about 5 s real and 100 s of looper time. If the condition never holds it returns
        // quietly, and the assertions that follow report the failure.
        repeat(50) { idle(); if (done()) return; Thread.sleep(100) }
    }

    /** Opens the screen a caller starts: the intent it started is built into an activity. */
    private fun <T : FragmentActivity> open(type: Class<T>, start: (android.content.Context) -> Unit): T {
        // A plain FragmentActivity is the context the launcher starts from.
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        start(caller)
        // nextStartedActivity removes the recorded intent, so each started intent is read only
        // once.
        val intent = shadowOf(caller).nextStartedActivity
        // component!! fails if the caller started an intent with no explicit class.
        assertEquals(type.name, intent.component!!.className)
        // Idles after setup so work the new screen posted while starting runs before the test
        // looks at it.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Depth-first and pre-order: the view itself is checked first, then each child subtree in
     * index order. The first match is returned, or null if none matches.
     */
    private fun <V : View> find(view: View, type: Class<V>): V? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun subscribingLeavesAnUnpaidInvoiceInTheListAndTheAccountUnsubscribed() {
        // The flags that the app fetches as it starts name the server's plans page.
        FeatureFlags.instance.refresh()
        // The plans page address comes from the app_properties flag, so the screen must not open
        // until the flag has arrived.
        settle { FeatureFlags.instance.getFlag("app_properties") != null }
        val screen = open(SubscriptionsActivity::class.java) { SubscriptionsActivity.Launcher.start(it) }
        // single throws unless exactly one UrlFragment is attached.
        val page = screen.supportFragmentManager.fragments.filterIsInstance<UrlFragment>().single()
        val web = shadowOf(find(page.requireView(), WebView::class.java)!!)
        // The page address must be the server's base URL followed by subscriptions.
        assertEquals("${server.baseUrl}subscriptions", web.lastLoadedUrl)

        // The page's button for a plan hands the plan to the app's bridge.
        (web.getJavascriptInterface("androidUserActions") as UrlFragment)
            .subscribe("""{"id":3,"type":2,"title":"One year","price":1800000,"final_price":1400000,"subscription_length":31536000}""", "WELCOME")
        // Subscribing creates the invoice on the server through a background call, so the test
        // polls for the record.
        settle { server.records("invoices").isNotEmpty() }
        val invoice = server.records("invoices").single()
        // The invoice is stored unpaid: a JSON null paid_at becomes null here.
        assertNull(invoice.get("paid_at").takeUnless { it.isJsonNull })
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        // The screen then starts an activity whose data is exactly the invoice's payment address.
        assertEquals(Uri.parse(invoice.get("payment_url").asString), shadowOf(screen).nextStartedActivity.data)

        val invoices = open(MyInvoicesActivity::class.java) { MyInvoicesActivity.Launcher.start(it) }
        val list = find(invoices.window.decorView, RecyclerView::class.java)!!
        // The invoice list loads in the background, so the test waits for a first row. It then
        // requires exactly one.
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        // The invoice is still unpaid, so the account is not subscribed.
        assertEquals(false, UserAccount.getInstance().isSubscribed)
    }

    @Test
    fun faqQuestionsAreShown() {
        // Page 1 of the support launcher is expected to hand on to FaqActivity rather than show
        // content itself.
        val support = open(SupportActivity::class.java) { SupportActivity.PageLauncher.start(it, 1) }
        val intent = shadowOf(support).nextStartedActivity
        assertEquals(FaqActivity::class.java.name, intent.component!!.className)
        val faq = Robolectric.buildActivity(FaqActivity::class.java, intent).setup().get()
        // single throws unless exactly one FaqTabsFragment was added.
        faq.supportFragmentManager.fragments.filterIsInstance<FaqTabsFragment>().single()
        // The support tab's questions (the app starts with no FAQs kept: the list fetches them).
        val questions = faq.supportFragmentManager.fragments.filterIsInstance<FaqListFragment2>().single()
        // The questions are fetched from the server, so the test waits until the item section is
        // no longer empty.
        settle { questions.itemSection.adapterItemCount > 0 }
        assertTrue(questions.itemSection.adapterItemCount > 0)
        // A question tapped opens on its own page.
        questions.recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        questions.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // Tapping a question adds a FaqFragment to the activity.
        assertTrue(faq.supportFragmentManager.fragments.any { it is FaqFragment })
    }

    @Test
    fun theMentorTabListsTheMentorsQuestions() {
        // Turns the mentor flag on in the server's flag list. The app only sees it after the
        // refresh below.
        server.setFlag("mentor", true, null)
        FeatureFlags.instance.refresh()
        // Waits until the app's own flag copy shows mentor enabled, since the refresh completes
        // asynchronously.
        settle { FeatureFlags.instance.getFlag("mentor")?.isEnabled == true }
        try {
            // The page extra selects the mentor tab directly.
            Robolectric.buildActivity(FaqActivity::class.java, Intent(app, FaqActivity::class.java).putExtra("page", FaqTab.MENTOR)).setup()
            // Only the request to the server proves the mentor tab loaded, so the test waits for
            // that entry in the request log.
            settle { "GET /mentor_faq" in server.requests }
            assertTrue(server.requests.toString(), "GET /mentor_faq" in server.requests)
        } finally {
            // The server and the flags singleton are shared by later tests, so the flag is
            // switched back off even if an assertion failed.
            server.setFlag("mentor", false, null)
            FeatureFlags.instance.refresh()
            settle { FeatureFlags.instance.getFlag("mentor")?.isEnabled != true }
        }
    }

    // A web link the app opens (Router.openUrl: the app menu's links, an update's link) is the in-app web screen's.
    @Test
    fun aLinkTheAppOpensLoadsInTheWebScreen() {
        val url = "${server.baseUrl}help"
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // openUrl builds the intent and starts it from the caller.
        openUrl(caller, url)
        val intent = shadowOf(caller).nextStartedActivity
        // Resolved through the package manager, so the check holds whether the intent names
        // WebActivity or is matched by a filter.
        assertEquals(WebActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // The web screen must load exactly the address it was given.
        assertEquals(url, shadowOf(find(web.window.decorView, WebView::class.java)!!).lastLoadedUrl)
        // The title must be set.
        assertNotNull(web.title)
    }

    // A page's link to an app that is not installed, whose fallback is a store address, leaves the page shown.
    @Test
    fun aLinksFallbackThatIsNoWebAddressIsNotLoadedInTheWebScreen() {
        val url = "${server.baseUrl}help"
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        openUrl(caller, url)
        // The same help page is first loaded in the web screen, so there is a shown page to keep.
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val view = find(web.window.decorView, WebView::class.java)!!
        // An intent link for an app package whose browser fallback, once URL-decoded, uses the
        // market scheme and not http or https.
        val link = Uri.parse("intent://details?id=org.example#Intent;scheme=market;package=org.example;" +
            "S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dorg.example;end")
        // A minimal request: a GET in the main frame, started by a user gesture, with no headers.
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client handled the link itself, so the WebView does not navigate.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request))
        // The help page is still the last one loaded, so the fallback was not opened as a web
        // page.
        assertEquals(url, shadowOf(view).lastLoadedUrl)
    }

    // A support message's video plays in the video screen when its picture is tapped.
    @Test
    fun aMessageVideoPlaysInTheVideoScreen() {
        // Stores a 64-byte file on the server. putFile returns the id the message refers to.
        val video = server.putFile("intro.mp4", ByteArray(64))
        // The message's second content item carries the stored file's id and a video mime type.
        server.sendMessage(UserAccount.getInstance().user!!.id, """{"template":{"title":"Welcome","content":[
            {"type":"1","text":"How a lesson works"},{"type":"4","video":{"id":"$video","name":"intro.mp4","mimetype":"video/mp4"}}]}}""")
        // Page 6 of the support launcher shows the message thread in place.
        val support = open(SupportActivity::class.java) { SupportActivity.PageLauncher.start(it, 6) }
        var message: MessageView? = null
        // Messages load in the background, so each round searches the view tree again until a
        // MessageView appears.
        settle { message = find(support.window.decorView, MessageView::class.java); message != null }
        // Exactly one view found under the message must have the video_play description. Clicking
        // it starts the player.
        ir.caldenix.views(message!!).single { it.contentDescription == app.getString(ir.caldenix.R.string.video_play) }.performClick()
        val intent = shadowOf(support).nextStartedActivity
        assertEquals(VideoPlaybackActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(VideoPlaybackActivity::class.java, intent).setup().get()
        // The player's current item is what the screen gave ExoPlayer's PlayerView.
        val playing = find(player.window.decorView, PlayerView::class.java)!!.player!!.currentMediaItem!!
        // The item's uri must be the server's download address for the stored file.
        assertEquals(WebService.getFileUrl(video), playing.localConfiguration!!.uri.toString())
    }

    // A voice message's button that turns to play after its download shows the icon without the progress ring.
    @Test
    fun audioButtonHidesItsProgressRingOnceItCanPlay() {
        val button = AudioPlayButton(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        // Goes through DOWNLOADING first, so the switch to PLAY has a shown ring to hide.
        button.setState(AudioPlayButton.PlayState.DOWNLOADING)
        button.setState(AudioPlayButton.PlayState.PLAY)
        // INVISIBLE, not GONE, is the state required.
        assertEquals(View.INVISIBLE, button.progressIndicator.visibility)
    }

    @Test
    fun ticketThreadSendsATextMessageAndShowsItBack() {
        // Page 2 of the support launcher hands on to the ticket list screen.
        val support = open(SupportActivity::class.java) { SupportActivity.PageLauncher.start(it, 2) }
        val intent = shadowOf(support).nextStartedActivity
        assertEquals(TicketListActivity::class.java.name, intent.component!!.className)
        val tickets = Robolectric.buildActivity(TicketListActivity::class.java, intent).setup().get()
        idle()
        val fragment = tickets.supportFragmentManager.fragments.filterIsInstance<TicketListFragment>().single()
        // the server's ticketing form lets the user type
        assertEquals(View.VISIBLE, fragment.binding.bottomBar.visibility)
        // Leading and trailing spaces are trimmed before sending, as the stored text below shows.
        fragment.binding.inputField.setText("  the lesson does not open ")
        // stopButton is the send button here.
        fragment.binding.stopButton.performClick()
        settle { fragment.adapter.itemCount > 0 }
        // The server keeps tickets under the user's id followed by /tickets. single requires
        // exactly one stored message.
        val stored = server.records("${UserAccount.getInstance().user!!.id}/tickets").single()
        assertEquals("the lesson does not open", stored.get("text").asString)
        assertEquals(1, fragment.adapter.itemCount)
        // snapshot reads the adapter's current items, which must hold only the sent text.
        assertEquals("the lesson does not open", fragment.adapter.snapshot().items.single().getText())
        // A second message comes at position 0, which the reversed layout draws below the first, next to the input.
        fragment.binding.inputField.setText("can I move to B1 myself?")
        fragment.binding.stopButton.performClick()
        settle { fragment.adapter.itemCount > 1 }
        // The newest message comes first in the adapter.
        assertEquals(listOf("can I move to B1 myself?", "the lesson does not open"), fragment.adapter.snapshot().items.map { it.getText() })
        val list = fragment.binding.recyclerView
        // In the reversed layout the item at position 0 has a larger top, so it is drawn lower on
        // screen.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.top > list.findViewHolderForAdapterPosition(1)!!.itemView.top)
    }

    @Test
    fun ticketThreadSendsARecordedVoiceMessage() {
        val support = open(SupportActivity::class.java) { SupportActivity.PageLauncher.start(it, 2) }
        val tickets = Robolectric.buildActivity(TicketListActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
        idle()
        val fragment = tickets.supportFragmentManager.fragments.filterIsInstance<TicketListFragment>().single()
        // What the recorder leaves when a recording ends: its file, and the recording row shown in place of the input.
        fragment.audioFile = java.io.File.createTempFile("voice", ".mp3").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // With the recording row shown, the send button is expected to send the audio file instead
        // of text.
        fragment.binding.recordingLayout.visibility = View.VISIBLE
        fragment.binding.stopButton.performClick()
        settle { fragment.adapter.itemCount > 0 }
        val stored = server.records("${UserAccount.getInstance().user!!.id}/tickets").single()
        // Exactly one file was uploaded.
        val file = server.records("files").single()
        // The ticket's only attachment must point to that uploaded file.
        assertEquals(file.get("id").asString, stored.getAsJsonArray("attachments").single().asJsonObject.get("id").asString)
        assertEquals(1, fragment.adapter.itemCount)
    }

    @Test
    fun ticketThreadSendsAPictureThatOpensFullScreen() {
        val support = open(SupportActivity::class.java) { SupportActivity.PageLauncher.start(it, 2) }
        val tickets = Robolectric.buildActivity(TicketListActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
        idle()
        val fragment = tickets.supportFragmentManager.fragments.filterIsInstance<TicketListFragment>().single()
        // Clicking the gallery button asks for a picture, and that request is answered by hand
        // below.
        fragment.binding.galleryButton.performClick()
        // What the gallery and the cropper hand back: the cropped picture's file.
        val picture = java.io.File.createTempFile("picture", ".jpg").apply {
            // A 40 by 30 RGB JPEG written with the JVM's ImageIO, so the file has real image
            // bytes.
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", this)
        }
        // The request the screen started for a result. Its intent is used to route the answer back
        // to it.
        val crop = shadowOf(tickets).nextStartedActivityForResult
        shadowOf(tickets).receiveResult(crop.intent, android.app.Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
            CropImage.ActivityResult(Uri.fromFile(picture), Uri.fromFile(picture), null, floatArrayOf(), android.graphics.Rect(), 0, android.graphics.Rect(), 1)))
        idle()
        // The returned picture opens a TicketPictureDialog, and exactly one must be attached.
        val sheet = tickets.supportFragmentManager.fragments.filterIsInstance<TicketPictureDialog>().single()
        sheet.requireView().findViewById<android.widget.EditText>(ir.caldenix.R.id.description_input).setText("page 12 ")
        // Clicking the sheet's btn_play_audio view sends the picture with its description.
        sheet.requireView().findViewById<View>(ir.caldenix.R.id.btn_play_audio).performClick()
        settle { fragment.adapter.itemCount > 0 }
        val stored = server.records("${UserAccount.getInstance().user!!.id}/tickets").single()
        // The trailing space of the description is trimmed, leaving page 12.
        assertEquals("page 12", stored.get("text").asString)
        val file = stored.getAsJsonArray("attachments").single().asJsonObject
        assertEquals("image/jpeg", file.get("mimetype").asString)
        // The server keeps the picture's own bytes, every one.
        val kept = server.records("files").single { it.get("id").asString == file.get("id").asString }.get("content").asString
        // The server stores the file's content as Base64, and decoding it must give back the
        // picture's bytes exactly.
        assertTrue(picture.readBytes().contentEquals(java.util.Base64.getDecoder().decode(kept)))

        val rows = fragment.binding.recyclerView
        // The rows need a layout before the picture view has a width and can be clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // the picture takes room in its row (it is capped at the width that the server read off it)
        assertTrue(find(rows, PictureView::class.java)!!.width > 0)
        find(rows, PictureView::class.java)!!.performClick()
        val full = shadowOf(tickets).nextStartedActivity
        assertEquals(FullImageActivity::class.java.name, full.component!!.className)
        // The full-screen intent carries the file's download address in the image_uri extra.
        assertEquals(WebService.getFileUrl(file.get("id").asString), full.getStringExtra("image_uri"))
        // Building the full-screen activity checks that it starts from that intent without
        // throwing.
        Robolectric.buildActivity(FullImageActivity::class.java, full).setup()
    }

    // A link opened in the in-app browser; the page asks the app, through its JavaScript bridge, for a session
    // transfer, and the page is loaded again with the token the server gave.
    @Test
    fun inAppBrowserOpensThePageWithTheSessionToken() {
        val url = "${server.baseUrl}account"
        val view = openInBrowser(url, "Account")
        assertEquals(url, view.lastLoadedUrl)
        // The bridge registered under androidUserActions is the SessionWebActivity itself.
        val bridge = view.getJavascriptInterface("androidUserActions") as SessionWebActivity
        bridge.getSessionTransfer()
        // Getting the token is a server call, so the test waits until the page is loaded again.
        settle { view.lastLoadedUrl != url }
        // The new address carries the token in its session-transfer query parameter.
        val token = Uri.parse(view.lastLoadedUrl).getQueryParameter("session-transfer")
        val user = UserAccount.getInstance().user!!.id.toString()
        // The server must have a record linking that token to the signed-in user's id.
        assertTrue(server.records("tokens").any { it.get("token").asString == token && it.get("user").asString == user })
        // Apart from the query, the page is the same one first loaded.
        assertEquals(url, view.lastLoadedUrl!!.substringBefore("?"))
    }

    // A page of another site opened in the in-app browser gets no session token when it asks for one.
    @Test
    fun inAppBrowserGivesNoSessionTokenToAnotherSite() {
        val url = "https://example.com/news"
        val view = openInBrowser(url, "News")
        (view.getJavascriptInterface("androidUserActions") as SessionWebActivity).getSessionTransfer()
        // The page never changes here, so settle runs all 50 rounds, about 5 s of real sleep,
        // before the check.
        settle { view.lastLoadedUrl != url }
        // The page was not reloaded, so it got no token.
        assertEquals(url, view.lastLoadedUrl)
    }

    /** Opens [url] through openLink in the in-app browser, titled [title], and returns its page's WebView. */
    private fun openInBrowser(url: String, title: String): ShadowWebView {
        val web = open(SessionWebActivity::class.java) {
            // The caller from open is a FragmentActivity, which openLink needs. INTERNAL_BROWSER
            // sends the link to SessionWebActivity, as open checks.
            openLink(it as FragmentActivity, url, LinkTarget.INTERNAL_BROWSER, title)
        }
        return shadowOf(find(web.window.decorView, WebView::class.java)!!)
    }
}
