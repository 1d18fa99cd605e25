package app.playback

import org.greenrobot.eventbus.EventBus
import A2.X_2 as CoroutineLauncher
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import J1.F2_2
import J1.L2_2
import J1.u_2
import J1.v0_2
import J1.v_2
import J1.y_2
import androidx.viewbinding.ViewBindings
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.l_2
import org.greenrobot.eventbus.Subscribe
import coachmark.CoachMark
import com.blahti.drag.DragLayer
import com.gallelio.ui.folio.activity.FolioActivity
import com.gallelio.view.FolioWebView
import com.gallelio.view.LoadingProgressBar
import com.gallelio.view.WebViewPager
import com.google.android.material.appbar.AppBarLayout
import controls.PlaybackPausedTask
import app.throttle.Debouncer
import dialog.DialogUtils
import error.ErrorMessages
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2
import ir.caldenix.data.WebService
import ir.caldenix.reader.service.BackgroundPlaybackService
import loader.ChapterLoadCallback
import logging.AppLog
import playback.PlaybackEndedTask
import seek.PositionDiscontinuityTask
import stats.SaveReadingTimeTask
import storage.StorageUtils
import tasks.ChapterFragmentTask
import util.NotificationUtils
import util.ScreenUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.ThreadMode

class ChapterFragment : l_2() {
    @JvmField
    var overlayIndex: pf.c_2? = null
    @JvmField
    var mediaOverlayRef: String? = null
    @JvmField
    var audioRef: String? = null
    @JvmField
    var spanOffset: Int = 0
    @JvmField
    var scrollDebouncer: Debouncer<Int>? = null
    @JvmField
    var loadTask: W3.a_2? = null
    @JvmField
    var mediaController: v_2? = null
    @JvmField
    var controllerSetup: y_2<*>? = null
    @JvmField
    var activity: FolioActivity? = null
    lateinit var views: sa.v_2
    @JvmField
    var bookId: String? = null
    @JvmField
    var bookName: String? = null
    @JvmField
    var bookTitle: String? = null
    @JvmField
    var bookCover: ia.e_2? = null
    @JvmField
    var spinePosition = 0
    @JvmField
    var spineItem: rf.a_2? = null
    @JvmField
    var anchorId: String? = null
    @JvmField
    var savedState: Bundle? = null
    @JvmField
    var lastReadPosition: U3.d_2? = null
    @JvmField
    var pageHtml: String? = null
    @JvmField
    var restoreReadPosition = false
    @JvmField
    var downloadItem: FileDownloader2? = null
    @JvmField
    var highlightedFragment: String? = null
    @JvmField
    var pendingSeek: Long = 0L
    @JvmField
    var savedScrollY: Long = 0L
    @JvmField
    var resumeAudioPending = false
    @JvmField
    var animateHighlight = true
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())

    @JvmField
    val progressPoller: Runnable = object : Runnable {
        override fun run() {
            val handler = uiHandler
            handler.removeCallbacks(this)
            if (isAudioLoaded()) {
                updateHighlight(mediaController!!.h0())
                uiHandler.postDelayed(this, 50L)
            }
        }
    }

    @JvmField
    val deferredAction = ChapterFragmentTask(this, 1)

    @JvmField
    val pageClient = PageWebViewClient()

    @JvmField
    val chromeClient = PageChromeClient()

    @JvmField
    val playerListener = PlayerListener()

    @JvmField
    val downloadListener = DownloadListener()

    @JvmField
    val eventSubscriber = EventSubscriber()

    override fun T(context: Context) {
        super.T(context)
        val owner = k0()
        if (owner !is FolioActivity) {
            throw IllegalStateException()
        }
        activity = owner
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun V(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        savedState = savedInstanceState

        val rootView = inflater.inflate(R.layout.chapter, container, false)
        var missingId = R.id.activity_webView_dummy_webview
        val dummyView = ViewBindings.d<View>(rootView, R.id.activity_webView_dummy_webview)
        if (dummyView != null) {
            missingId = R.id.webview
            val webView = ViewBindings.d<FolioWebView>(rootView, R.id.webview)
            if (webView != null) {
                missingId = R.id.indexLayout
                if (ViewBindings.d<LinearLayout>(rootView, R.id.indexLayout) != null) {
                    missingId = R.id.loadingBar
                    val loadingBar = ViewBindings.d<LoadingProgressBar>(rootView, R.id.loadingBar)
                    if (loadingBar != null) {
                        missingId = R.id.anchorIndex
                        if (ViewBindings.d<TextView>(rootView, R.id.anchorIndex) != null) {
                            missingId = R.id.layoutLoading
                            if (ViewBindings.d<FrameLayout>(rootView, R.id.layoutLoading) != null) {
                                missingId = R.id.view_pager
                                val viewPager = ViewBindings.d<WebViewPager>(rootView, R.id.view_pager)
                                if (viewPager != null) {
                                    views = sa.v_2(
                                        rootView as RelativeLayout,
                                        dummyView,
                                        webView,
                                        loadingBar,
                                        viewPager
                                    )

                                    val args = u
                                        ?: throw IllegalStateException("required arguments should pass to init chapter!")
                                    bookId = args.getString("book_id")
                                    bookName = args.getString("book_name")
                                    bookTitle = args.getString("book_title")
                                    bookCover = args.getSerializable("book_cover") as ia.e_2?
                                    spinePosition = args.getInt("spin_position")
                                    spineItem = args.getSerializable("spine_item") as rf.a_2?

                                    (views.a as RelativeLayout).setBackgroundColor(T3.e_2.a().d().backgroundColor)
                                    WebView.setWebContentsDebuggingEnabled(true)
                                    (views.g as FolioWebView).settings.defaultTextEncodingName = "utf-8"
                                    (views.g as FolioWebView).settings.javaScriptEnabled = true
                                    (views.g as FolioWebView).settings.allowUniversalAccessFromFileURLs = false
                                    (views.g as FolioWebView).settings.allowFileAccess = true
                                    (views.g as FolioWebView).settings.defaultFontSize = 18
                                    (views.g as FolioWebView).setBackgroundColor(0)
                                    (views.g as FolioWebView).setFolioActivityCallback(activity)
                                    (views.g as FolioWebView).isVerticalScrollBarEnabled = false
                                    (views.g as FolioWebView).isHorizontalScrollBarEnabled = false
                                    (views.g as FolioWebView).webViewClient = pageClient
                                    (views.g as FolioWebView).webChromeClient = chromeClient
                                    (views.g as FolioWebView).addJavascriptInterface(this, "Highlight")
                                    (views.g as FolioWebView).addJavascriptInterface(this, "FolioPageFragment")
                                    (views.g as FolioWebView).addJavascriptInterface(views.s as WebViewPager, "WebViewPager")
                                    (views.g as FolioWebView).addJavascriptInterface(views.r as LoadingProgressBar, "LoadingView")
                                    val folioWebView = views.g as FolioWebView
                                    folioWebView.addJavascriptInterface(folioWebView, "FolioWebView")

                                    scrollDebouncer = Debouncer<Int>(1000L, ScrollProgressCallback(this))
                                    (views.g as FolioWebView).setScrollListener(ChapterScrollListener(this))

                                    // Text selection support for the chapter web view
                                    val folioActivity = activity!!
                                    val selectionWebView = views.g as FolioWebView
                                    val selection = a3.b_2()
                                    Rect()
                                    selection.v = a3.b_2.d_2.UNKNOWN
                                    selection.w = false
                                    selection.x = 0.0f
                                    selection.y = 0.0f
                                    selection.z = 0.0f
                                    selection.A = 0.0f
                                    selection.B = 1.0f
                                    selection.C = a3.b_2.a()
                                    selection.D = a3.b_2.b(selection)
                                    a3.b_2.c(selection)
                                    selection.a = folioActivity
                                    selection.d = selectionWebView
                                    selection.B = folioActivity.resources.displayMetrics.density
                                    selectionWebView.setOnLongClickListener(selection)
                                    selectionWebView.setOnTouchListener(selection)
                                    val settings: WebSettings = selectionWebView.settings
                                    settings.javaScriptEnabled = true
                                    settings.javaScriptCanOpenWindowsAutomatically = true
                                    val selectionBridge = a3.a_2()
                                    selectionBridge.a = selection
                                    selectionWebView.addJavascriptInterface(selectionBridge, "TextSelection")
                                    val layoutInflater = folioActivity.getSystemService("layout_inflater") as LayoutInflater
                                    selection.r = layoutInflater.inflate(2131558688, null) as DragLayer
                                    val dragController = Z2.a_2(folioActivity)
                                    selection.s = dragController
                                    dragController.o = selection
                                    val dragLayer = selection.r
                                    dragController.n.add(dragLayer)
                                    selection.r.setDragController(selection.s)
                                    selection.t = selection.r.findViewById<View>(2131362947) as ImageView
                                    selection.t.tag = a3.b_2.d_2.START
                                    selection.u = selection.r.findViewById<View>(2131362289) as ImageView
                                    selection.u.tag = a3.b_2.d_2.END
                                    val handleTouchListener = a3.d_2(selection)
                                    selection.t.setOnTouchListener(handleTouchListener)
                                    selection.u.setOnTouchListener(handleTouchListener)
                                    selection.g = SelectionListener(this, selection)

                                    loadTask?.cancel(true)
                                    val serverUrls = T3.f_2.a_2.a
                                    val file = serverUrls.a() + bookName + "/" + spineItem!!.g
                                    val htmlReader = X3.a_2.a
                                    val newTask = W3.a_2()
                                    newTask.d = file
                                    newTask.e = htmlReader
                                    loadTask = newTask
                                    newTask.a = ChapterLoadCallback(this)
                                    newTask.execute()

                                    if (hasMediaOverlay() && mediaOverlayRef == null) {
                                        val spine = spineItem!!
                                        val uri = Uri.parse(activity!!.F(spine.x.e(spine.g)))
                                        if (!uri.scheme.equals("http") && !uri.scheme.equals("https")
                                            || uri.host.equals(serverUrls.a())
                                        ) {
                                            mediaOverlayRef = uri.toString()
                                        } else if (downloadItem == null) {
                                            val lastPath = uri.lastPathSegment
                                            val baseFiles = StorageUtils.getBaseDir(activity!!, null)
                                            val bookDir = File(baseFiles, "books")
                                            val item = FileDownloader2.create(lastPath)
                                            item.setDirectory(File(bookDir, bookId))
                                            downloadItem = item
                                            item.registerObserver(downloadListener)
                                            mediaOverlayRef = downloadItem!!.getUri().toString()
                                        }
                                    }

                                    if (hasMediaOverlay()) {
                                        val context = activity!!

                                        val token =
                                            F2_2(
                                                context,
                                                ComponentName(activity!!, BackgroundPlaybackService::class.java)
                                            )

                                        val controllerContext = activity!!
                                        val connectionHints = Bundle.EMPTY
                                        val controllerListener = u_2()
                                        val applicationLooper = Util.s()
                                        val setupFuture = y_2<v_2>(applicationLooper)
                                        var bitmapLoader: J1.a_2? = null
                                        if (token.a.A()) {
                                            bitmapLoader = J1.a_2(L2_2())
                                        }
                                        val controller = v_2(
                                            controllerContext,
                                            token,
                                            connectionHints,
                                            controllerListener,
                                            applicationLooper,
                                            setupFuture,
                                            bitmapLoader
                                        )
                                        Util.Q(Handler(applicationLooper), J1.t_2(0, setupFuture, controller))
                                        this.controllerSetup = setupFuture

                                        setupFuture.f(ControllerReadyTask(this, 0), Executors.newSingleThreadExecutor())
                                    }

                                    EventBus.getDefault().register(eventSubscriber)

                                    return views.a as RelativeLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun X() {
        super.X()
        val item = downloadItem
        if (item != null) {
            item.stop()
            try {
                downloadItem!!.unregisterObserver(downloadListener)
            } catch (ignored: Exception) {}
        }
        mediaController?.y(playerListener)
        controllerSetup?.cancel(true)
        uiHandler.removeCallbacksAndMessages(null)
        loadTask?.cancel(true)
        (views.g as FolioWebView).destroy()
        EventBus.getDefault().unregister(eventSubscriber)
    }

    override fun b0() {
        super.b0()
        if (isAudioLoaded()) {
            if (NotificationUtils.findActiveNotification(activity!!, 10210) == null) {
                resumeAudioPending = true
                mediaController!!.e()
            }
        }
    }

    override fun c0() {
        super.c0()
        releaseAudio(isCurrentPage())
        if (resumeAudioPending) {
            resumeAudioPending = false
            resumePlayback()
        }
    }

    override fun d0(bundle: Bundle) {
        if (isCurrentPage()) {
            val position = lastReadPosition
            if (position != null) {
                bundle.putParcelable("state_last_read_position", position)
            }
        }
    }

    override fun f0() {
        super.f0()
        AppLog.i("e", "-> onStop -> " + spineItem!!.d + " -> " + isCurrentPage())
        requestFirstVisibleSpan()
    }

    override fun q0(visible: Boolean) {
        super.q0(visible)
        releaseAudio(visible)
    }

    fun hasMediaOverlay(): Boolean {
        val item = spineItem
        return item != null && item.v.contains("media-overlay")
    }

    fun loadAudioItem(): Boolean {
        if (hasMediaOverlay()) {
            val controller = mediaController
            if (controller != null) {
                if (controller.a() != null && mediaController!!.a().a.equals(mediaOverlayRef)) {
                    return true
                }
                val item = downloadItem
                val listener = playerListener
                if (item == null) {
                    val spine = spineItem!!
                    val path = activity!!.F(spine.x.e(spine.g))
                    val target = mediaController!!
                    val mediaItem = buildMediaItem(Uri.parse(path))
                    target.f()
                    val impl = target.c
                    if (!impl.b()) {
                        androidx.media3.common.util.Log.f("MediaController", "The controller is not connected. Ignoring setMediaItem().")
                    } else {
                        impl.O(mediaItem)
                    }
                    mediaController!!.E(listener)
                    return true
                }
                when (item.getState()) {
                    FileDownloader2.State.AVAILABLE -> {
                        val target = mediaController!!
                        val mediaItem = buildMediaItem(downloadItem!!.getUri())
                        target.f()
                        val impl = target.c
                        if (!impl.b()) {
                            androidx.media3.common.util.Log.f("MediaController", "The controller is not connected. Ignoring setMediaItem().")
                        } else {
                            impl.O(mediaItem)
                        }
                        mediaController!!.E(listener)
                        return true
                    }
                    FileDownloader2.State.UNAVAILABLE -> {
                        downloadItem!!.download()
                    }
                    else -> {}
                }
            }
        }
        return false
    }

    fun buildMediaItem(mediaUri: Uri): MediaItem {
        val extras = Bundle()
        extras.putString("book_name", bookName)
        extras.putString("book_id", bookId)
        extras.putInt("spin_position", spinePosition)
        val spineId = spineItem!!.a
        if (spineId != null) {
            extras.putString("spine_id", spineId)
        }
        val spineHref = spineItem!!.d
        if (spineHref != null) {
            extras.putString("spin_href", spineHref)
        }

        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mediaUri.toString()))

        val itemBuilder = MediaItem.b_2()
        itemBuilder.b = mediaUri
        itemBuilder.a = mediaUri.toString()
        itemBuilder.c = mimeType
        val metadataBuilder = MediaMetadata.a_2()
        metadataBuilder.a = bookTitle
        metadataBuilder.b = spineItem!!.t
        metadataBuilder.l = Uri.parse(WebService.getImageUrl(bookCover!!.e()))
        metadataBuilder.G = extras
        itemBuilder.j = MediaMetadata(metadataBuilder)

        return itemBuilder.a()
    }

    @JavascriptInterface
    fun getBottomDistraction(): Int {
        val folioActivity = activity!!
        val distraction = ((folioActivity.N.b as AppBarLayout).height / folioActivity.Z).toFloat()
        AppLog.i("FolioActivity", "-> getBottomDistraction = $distraction")
        return distraction.toInt()
    }

    @JavascriptInterface
    fun getDirection(): String {
        return T3.e_2.a().b().toString()
    }

    @JavascriptInterface
    fun getTopDistraction(): Int {
        return 0
    }

    @JavascriptInterface
    fun isOverlayItem(id: String?): Boolean {
        return overlayIndex!!.c(id)
    }

    @JavascriptInterface
    fun onClickElement(id: String?) {
        if (isCurrentPage() && hasMediaOverlay() && id != null && overlayIndex!!.c(id)) {
            activity!!.runOnUiThread(C.t_2(4, this, id))
        }
    }

    @Synchronized
    @JavascriptInterface
    fun playAudio(ref: String?) {
        AppLog.i("e", "-> playAudio, audioRef = $ref")
        audioRef = ref
        activity!!.runOnUiThread(PlayAudioTask(0, this, ref))
    }

    @JavascriptInterface
    fun setHorizontalPageCount(pageCount: Int) {
        AppLog.i("e", "-> setHorizontalPageCount = $pageCount -> ${spineItem!!.d}")
        (views.g as FolioWebView).setHorizontalPageCount(pageCount)
    }

    // Highlight requested parts in Webview and refresh time information for audio
    fun scheduleHighlightUpdate() {
        val handler = uiHandler
        handler.removeCallbacks(progressPoller)
        if (isAudioLoaded()) {
            handler.post(v0_2(this, 2))
            handler.postDelayed(progressPoller, 50L)
        } else {
            handler.post(PlaybackPausedTask(this, 3))
        }
    }

    fun releaseAudio(start: Boolean) {
        val folioActivity = activity
        if (folioActivity != null) {
            folioActivity.O()
            if (start) {
                startAudioSession()
            } else {
                mediaController?.y(playerListener)
                (views.g as FolioWebView).loadUrl("javascript:clearAudioMarks()")
                highlightedFragment = null
            }
        }
    }

    fun requestFirstVisibleSpan() {
        if (isCurrentPage() && !activity!!.a0) {
            synchronized(this) {
                (views.g as FolioWebView).loadUrl("javascript:getFirstVisibleSpan()")
            }
        }
    }

    @JavascriptInterface
    fun storeFirstVisibleSpan(usingId: Boolean, spanId: String?) {
        val scrollDelta = Math.abs((views.g as FolioWebView).scrollY - savedScrollY)
        val currentBookId = bookId
        val spine = spineItem!!
        val spineId = spine.a
        val spineHref = spine.d
        val position = spinePosition
        val spanValue =
            if (highlightedFragment != null && scrollDelta <= ScreenUtils.getScrollThreshold(activity!!)) highlightedFragment else spanId
        val folioActivity = activity!!
        val chapterIndex = spinePosition
        val offset = spanOffset
        // Overall reading progress in percent, weighted by chapter sizes when they are known
        val percent: Int
        if (folioActivity.U != null) {
            var index = 0
            var done = 0
            var total = 0
            while (true) {
                val weights = folioActivity.U
                if (index >= weights.size) {
                    break
                }
                if (index < chapterIndex) {
                    done += weights[index]
                } else if (index == chapterIndex) {
                    done += offset * weights[index] / 100
                }
                total += weights[index]
                index++
            }
            percent = done * 100 / total
        } else {
            percent = (chapterIndex * 100 + offset) / folioActivity.V.size
        }
        val location = U3.d_2(currentBookId, spineId, spineHref, position, usingId, spanValue, 0L, percent)
        lastReadPosition = location
        val owner = activity!!
        if (location.a.equals(owner.P)) {
            owner.W = location
            if (!owner.a0) {
                owner.Y.h(location.r, location.d, location.g)
                val repository = owner.Y
                val newUsingId = location.s
                val newValue = location.t
                val newPercent = location.v
                val current = repository.j
                val updated: U3.d_2?
                if (current != null) {
                    val elapsed = if (newUsingId == current.s && newValue.equals(current.t)) current.u else 0L
                    updated = U3.d_2(current.a, current.d, current.g, current.r, newUsingId, newValue, elapsed, newPercent)
                } else {
                    updated = null
                }
                repository.j = updated
                if (owner.isDestroyed) {
                    owner.Y.i()
                } else {
                    val repo = owner.Y
                    CoroutineLauncher.o(T3.a_2.l, null, null, T3.c_2(repo, null), 3)
                }
                val readSeconds = TimeUnit.MILLISECONDS.toSeconds(owner.Y.a() - owner.c0)
                owner.c0 = owner.Y.a()
                val stats = owner.b0
                if (stats != null && readSeconds > 0L) {
                    CoroutineLauncher.o(C8.a_2.o(stats), null, null, SaveReadingTimeTask(stats, readSeconds, null), 3)
                }
            }
        }
    }

    fun startAudioSession() {
        val controller = mediaController
        if (controller != null) {
            animateHighlight = true
            val item = controller.a()
            if (item != null && item.a.equals(mediaOverlayRef)) {
                mediaController!!.E(playerListener)
                val current = mediaController
                val speed = if (current != null) current.r().a else 1.0f
                if (isCurrentPage()) {
                    activity!!.e0.c(speed)
                }
            }
            scheduleHighlightUpdate()
        }
    }

    fun isCurrentPage(): Boolean {
        return M() && activity!!.X == spinePosition
    }

    fun isAudioLoaded(): Boolean {
        val controller = mediaController
        return controller != null
                && controller.R()
                && mediaController!!.a() != null
                && mediaController!!.a().a.equals(mediaOverlayRef)
    }

    fun resumePlayback() {
        if (!playbackChannelChecked && NotificationUtils.isChannelBlocked(activity!!, "playback_channel")) {
            DialogUtils.show(
                activity!!,
                R.string.notifications_turned_off,
                R.string.notifications_turned_off_message,
                NotificationsDialogCallback(this)
            )
            return
        }

        val controller = mediaController
        if (controller != null) {
            if (!controller.v() && (mediaController!!.j() == 2 || mediaController!!.j() == 3)) {
                // Resume from where audio was paused.
                val resumeFrom = overlayIndex!!.f(mediaController!!.h0())
                (views.g as FolioWebView).loadUrl("javascript:playResume('$resumeFrom')")
            } else if (highlightedFragment != null) {
                // Playback has ended or is not resuming – start fresh.
                playAudio("play-audio://$highlightedFragment")
            } else {
                (views.g as FolioWebView).loadUrl("javascript:playAudio()")
            }
        }
    }

    fun pauseAudio() {
        downloadItem?.stop()
        val controller = mediaController
        if (controller != null) {
            val item = controller.a()
            if (item != null && item.a.equals(mediaOverlayRef)) {
                mediaController!!.e()
                savedScrollY = (views.g as FolioWebView).scrollY.toLong()
            }
        }
    }

    fun updateHighlight(timeMs: Long) {
        if (isCurrentPage()) {
            activity!!.e0.s(timeMs)
            val overlay = overlayIndex
            if (overlay != null) {
                val fragmentId = overlay.f(timeMs)
                if (!fragmentId.equals(highlightedFragment)) {
                    highlightFragment(fragmentId, animateHighlight)
                }
            }
        }
    }

    fun highlightFragment(id: String?, scrollSmoothly: Boolean) {
        AppLog.d("e", "highlight fragment: $id")
        (views.g as FolioWebView)
            .loadUrl("javascript:alert(audioMarkID('epub-media-overlay-playing','$id', $scrollSmoothly))")
        highlightedFragment = id
    }

    fun seekMedia(durationMs: Long) {
        if (isCurrentPage()) {
            val seek = pendingSeek
            if (seek > 0L) {
                mediaController!!.m(seek)
                pendingSeek = 0L
            }
            activity!!.e0.p(durationMs)
        }
    }

    fun goToReadPosition(location: U3.c_2?) {
        highlightedFragment = null
        if (location != null) {
            if (location.K() != 0L) {
                val overlay = overlayIndex
                if (overlay != null) {
                    val spanId = overlay.f(location.K())
                    AppLog.d("e", "go to read position: $spanId")
                    (views.g as FolioWebView).loadUrl("javascript:scrollToSpan(" + true + ", '" + spanId + "', false)")
                    return
                }
            }
            AppLog.d("e", "go to read position: " + location.value)
            (views.g as FolioWebView)
                .loadUrl("javascript:scrollToSpan(" + location.l() + ", '" + location.value + "', false)")
        }
    }

    fun setPlaybackChannelChecked(load: Boolean) {
        val spine = spineItem
        if (spine != null) {
            (views.r as LoadingProgressBar).show()
            restoreReadPosition = load
            if (load) {
                requestFirstVisibleSpan()
            } else if (hasMediaOverlay()) {
                overlayIndex = spineItem!!.x
            }
            val href = spine.g
            val slashIndex = href.lastIndexOf('/')
            val dir = if (slashIndex != -1) href.substring(0, slashIndex + 1) else ""
            val folioActivity = activity!!
            val mimeType =
                if (spine.s.equals(folioActivity.getString(R.string.cover), ignoreCase = true)) {
                    folioActivity.getString(R.string.cover)
                } else {
                    folioActivity.getString(R.string.mime_type_html)
                }
            val webView = views.g as FolioWebView
            val baseUrl = T3.f_2.a_2.a.a() + bookName + "/" + dir
            val context: Context = folioActivity
            val html = pageHtml
            val style = T3.e_2.a()
            val cssTag = String.format(context.getString(R.string.css_tag), "file:///android_asset/css/Style.css") + "\n"
            var jsTags = String.format(context.getString(2132017861), "file:///android_asset/js/jsface.min.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/jquery-3.1.1.min.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/rangy-core.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/rangy-highlighter.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/rangy-classapplier.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/rangy-serializer.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/js/Bridge.js") + "\n"
            jsTags += String.format(context.getString(2132017861), "file:///android_asset/android.selection.js") + "\n"
            jsTags += "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />"
            val content = html!!.replace("</head>", "\n" + cssTag + "\n" + jsTags + "\n</head>")
            val builder =
                StringBuilder(T3.e_2.a().d().htmlClass)
                    .append(" ")
                    .append(style.c().name.lowercase(Locale.getDefault()))
                    .append(" textSize")
            val fontSize = T3.h_2.fromInt(style.b.optInt("font_size"))
            webView.loadDataWithBaseURL(
                baseUrl,
                content.replace(
                    "<html ",
                    "<html class=\"" + builder.append((fontSize ?: T3.e_2.d).size).append(" ")
                        .append(U3.b_2.classForStyle(U3.b_2.Normal)) + "\" "
                ),
                mimeType,
                "UTF-8",
                null
            )

            val owner = activity!!
            if (spinePosition == owner.X) {
                owner.O()
            }
        }
    }

    inner class PageChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
            if (P()) result.confirm()
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.d("WebView", consoleMessage.message())
            return true
        }
    }

    inner class PageWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.isEmpty()) return true
            if (!activity!!.J(url)) {
                s0(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            return true
        }

        @SuppressLint("NewApi")
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            if (!request.isForMainFrame && request.url.path != null
                && request.url.path!!.endsWith("/favicon.ico")
            ) {
                try {
                    return WebResourceResponse("image/png", null, null)
                } catch (ignored: Exception) {
                    return null
                }
            }
            return null
        }

        override fun shouldInterceptRequest(
            view: WebView,
            url: String
        ): WebResourceResponse? {
            if (url.lowercase(Locale.getDefault()).contains("/favicon.ico")) {
                try {
                    return WebResourceResponse("image/png", null, null)
                } catch (ignored: Exception) {
                    return null
                }
            }
            return null
        }

        override fun onPageFinished(mWebview: WebView, url: String?) {
            if (T3.e_2.a().b() == T3.e_2.a_2.HORIZONTAL)
                (views.g as FolioWebView).loadUrl("javascript:initHorizontalDirection()")

            if (!hasMediaOverlay())
                (views.g as FolioWebView).loadUrl("javascript:wrappingSentencesWithinPTags()")

            if (restoreReadPosition) {
                if (isCurrentPage()) {
                    goToReadPosition(lastReadPosition)
                } else if (spinePosition == activity!!.X - 1) {
                    (views.g as FolioWebView).loadUrl("javascript:scrollToLast()")
                } else {
                    (views.r as LoadingProgressBar).hide()
                }
                restoreReadPosition = false
            } else if (!TextUtils.isEmpty(anchorId)) {
                (views.g as FolioWebView).loadUrl("javascript:goToAnchor('$anchorId')")
                anchorId = null
            } else if (isCurrentPage()) {
                val readPosition: U3.c_2?
                if (savedState == null) {
                    readPosition = activity!!.W
                } else {
                    readPosition = savedState!!.getParcelable<Parcelable>("state_last_read_position") as U3.c_2?
                    savedState!!.remove("state_last_read_position")
                }
                if (readPosition != null) {
                    goToReadPosition(readPosition)
                } else {
                    (views.r as LoadingProgressBar).hide()
                }
            } else if (spinePosition == activity!!.X - 1) {
                (views.g as FolioWebView).loadUrl("javascript:scrollToLast()")
            } else {
                (views.r as LoadingProgressBar).hide()
            }

            mWebview.evaluateJavascript(
                "javascript:document.addEventListener(\"click\", onClickElement,true);",
                null
            )

            if (isCurrentPage()) {
                CoachMark.COACH_MARK_OPEN_WORD_IN_CONTEXT_BY_LONG_PRESS.open(this@ChapterFragment, views.d as View)
            }
        }
    }

    inner class PlayerListener : Player.c_2 {
        override fun D(reason: Int, playWhenReady: Boolean) {
            AppLog.d("e", "onPlayWhenReadyChanged: $playWhenReady")
            scheduleHighlightUpdate()
        }

        override fun G(playbackState: Int) {
            AppLog.d("e", "onPlaybackStateChanged: $playbackState")
            if (playbackState != 3) {
                if (playbackState == 4) {
                    uiHandler.removeCallbacks(progressPoller)
                    uiHandler.post(PlaybackEndedTask(this, 3))
                }
            } else {
                val controller = mediaController
                if (controller != null) {
                    controller.f()
                    val impl = controller.c
                    val duration = if (impl.b()) impl.l() else -9223372036854775807L
                    if (duration != -9223372036854775807L) {
                        uiHandler.post(DurationTask(this, duration))
                    }
                }
                scheduleHighlightUpdate()
            }
        }

        override fun U(timeline: Timeline, reason: Int) {
            val window = Timeline.d_2()
            timeline.q(mediaController!!.U(), window)
            val duration = window.B
            if (duration != -9223372036854775807L) {
                seekMedia(Util.Z(duration))
            }
        }

        override fun y(
            reason: Int,
            previousPositionInfo: Player.d_2,
            newPositionInfo: Player.d_2
        ) {
            if (reason == 1) {
                uiHandler.post(PositionDiscontinuityTask(6, this, newPositionInfo))
            }
        }
    }

    inner class DownloadListener : FileDownloader2.Observer {
        @JvmField
        var previousState: FileDownloader2.State? = null

        override fun onStateChanged(
            item: FileDownloader2,
            state: FileDownloader2.State
        ) {
            val available = FileDownloader2.State.AVAILABLE
            if (state == available) {
                loadAudioItem()
            }

            if (isCurrentPage()) {
                activity!!.e0.b(item, state)
                val previous = previousState
                if (previous != null && state == available && previous == FileDownloader2.State.DOWNLOADING) {
                    playAudio(audioRef)
                }
            }
            previousState = state
        }

        override fun onFailure(e: Exception) {
            val folioActivity = activity
            C.v_2.i(folioActivity, ErrorMessages.get(folioActivity, e))
        }
    }

    inner class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: V3.b_2) {
            if (M()) setPlaybackChannelChecked(true)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: V3.a_2) {
            if (M()) {
                throw NullPointerException()
            }
        }
    }

    companion object {
        @JvmField
        var playbackChannelChecked = false
    }
}
