/*
 * Displays one book chapter in a WebView and keeps its reading position and optional synced audio
 * in step with the host FolioActivity. onCreateView wires the web view, its JavaScript bridges and
 * text selection, then starts an HtmlTask for the chapter HTML; setPlaybackChannelChecked later
 * injects styles and scripts into pageHtml and loads it. When the spine item has a media overlay,
 * a MediaController is built asynchronously and a FileDownloader2 may fetch remote audio first.
 * Playback callbacks drive a 50 ms poller that maps the player position to a text fragment and
 * highlights it. The page's first visible span is turned into a ReadRecord and passed to the
 * activity's read tracker.
 */
package app.playback

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import androidx.viewbinding.ViewBindings
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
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
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.Subscribe
import app.ui.learning.CoachMarkStep
import com.blahti.drag.DragLayer
import com.gallelio.ui.folio.activity.FolioActivity
import com.gallelio.view.FolioWebView
import com.gallelio.view.LoadingProgressBar
import com.gallelio.view.WebViewPager
import com.google.android.material.appbar.AppBarLayout
import app.throttle.Debouncer
import dialog.DialogUtils
import errors.ErrorIntentFactory
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.core.StorageUtils
import ir.caldenix.data.FileDownloader2
import controls.PlaybackPausedTask
import controls.PlaybackPlayingTask
import playback.PlaybackEndedTask
import seek.PositionDiscontinuityTask
import loader.ChapterLoadCallback
import ir.caldenix.data.WebService
import ir.caldenix.reader.service.BackgroundPlaybackService
import app.media.MediaOverlays
import app.message.FileInfo
import app.reading.BookReadTracker
import app.selection.SelectionReader
import app.selection.SelectionJsBridge
import app.selection.DragTouchListener
import app.drag.DragController
import app.spine.SpineItem
import app.image.loader.NotificationHelper
import app.useractivity.periodic.AddReadingTimeCoroutine
import app.reading.ReaderConfig
import app.reading.FontSize
import com.gallelio.HighlightStyle
import com.gallelio.ReaderServer
import com.gallelio.HtmlTask
import com.gallelio.model.event.ReloadDataEvent
import com.gallelio.model.event.MediaOverlayPlayPauseEvent
import ir.caldenix.databinding.ChapterBinding
import reader.model.ReadRecord
import logging.AppLog
import util.ScreenUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.ThreadMode

class ChapterFragment : Fragment() {
    @JvmField
    var overlayIndex: MediaOverlays? = null
    @JvmField
    var mediaOverlayRef: String? = null
    @JvmField
    var audioRef: String? = null
    @JvmField
    var spanOffset: Int = 0
    @JvmField
    var scrollDebouncer: Debouncer<Int>? = null
    @JvmField
    var loadTask: HtmlTask? = null
    @JvmField
    var mediaController: MediaController? = null
    @JvmField
    var controllerSetup: ListenableFuture<MediaController>? = null
    @JvmField
    var activity: FolioActivity? = null
    lateinit var views: ChapterBinding
    @JvmField
    var bookId: String? = null
    @JvmField
    var bookName: String? = null
    @JvmField
    var bookTitle: String? = null
    @JvmField
    var bookCover: FileInfo? = null
    @JvmField
    var spinePosition = 0
    @JvmField
    var spineItem: SpineItem? = null
    @JvmField
    var anchorId: String? = null
    @JvmField
    var savedState: Bundle? = null
    @JvmField
    var lastReadPosition: ReadRecord? = null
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
                updateHighlight(mediaController!!.currentPosition)
                uiHandler.postDelayed(this, 50L)
            }
        }
    }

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

    /**
     * The fragment can only live in a FolioActivity, whose reference is used throughout as
     * activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val owner = requireActivity()
        if (owner !is FolioActivity) {
            throw IllegalStateException()
        }
        activity = owner
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        savedState = savedInstanceState

        val rootView = inflater.inflate(R.layout.chapter, container, false)
        var missingId = R.id.activity_webView_dummy_webview
        val dummyView = ViewBindings.findChildViewById<View>(rootView, R.id.activity_webView_dummy_webview)
        if (dummyView != null) {
            missingId = R.id.webview
            val webView = ViewBindings.findChildViewById<FolioWebView>(rootView, R.id.webview)
            if (webView != null) {
                missingId = R.id.indexLayout
                if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.indexLayout) != null) {
                    missingId = R.id.loadingBar
                    val loadingBar = ViewBindings.findChildViewById<LoadingProgressBar>(rootView, R.id.loadingBar)
                    if (loadingBar != null) {
                        missingId = R.id.anchorIndex
                        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.anchorIndex) != null) {
                            missingId = R.id.layoutLoading
                            if (ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.layoutLoading) != null) {
                                missingId = R.id.view_pager
                                val viewPager = ViewBindings.findChildViewById<WebViewPager>(rootView, R.id.view_pager)
                                if (viewPager != null) {
                                    views = ChapterBinding(
                                        rootView as RelativeLayout,
                                        dummyView,
                                        webView,
                                        loadingBar,
                                        viewPager
                                    )

                                    // Chapter identity comes from the arguments: book id, name,
                                    // title, cover, spine position and spine item.
                                    val args = arguments
                                        ?: throw IllegalStateException("required arguments should pass to init chapter!")
                                    bookId = args.getString("book_id")
                                    bookName = args.getString("book_name")
                                    bookTitle = args.getString("book_title")
                                    bookCover = args.getSerializable("book_cover") as FileInfo?
                                    spinePosition = args.getInt("spin_position")
                                    spineItem = args.getSerializable("spine_item") as SpineItem?

                                    views.rootLayout.setBackgroundColor(ReaderConfig.getInstance().currentTheme().backgroundColor)
                                    // Remote debugging of web contents is on only when the app is
                                    // built debuggable.
                                    WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                                    views.webView.settings.defaultTextEncodingName = "utf-8"
                                    views.webView.settings.javaScriptEnabled = true
                                    views.webView.settings.allowUniversalAccessFromFileURLs = false
                                    views.webView.settings.allowFileAccess = true
                                    views.webView.settings.defaultFontSize = 18
                                    views.webView.setBackgroundColor(Color.TRANSPARENT)
                                    views.webView.setFolioActivityCallback(activity)
                                    views.webView.isVerticalScrollBarEnabled = false
                                    views.webView.isHorizontalScrollBarEnabled = false
                                    views.webView.webViewClient = pageClient
                                    views.webView.webChromeClient = chromeClient
                                    // The fragment itself is exposed under two JavaScript names;
                                    // the pager, loading bar and web view get their own names.
                                    views.webView.addJavascriptInterface(this, "Highlight")
                                    views.webView.addJavascriptInterface(this, "FolioPageFragment")
                                    views.webView.addJavascriptInterface(views.viewPager, "WebViewPager")
                                    views.webView.addJavascriptInterface(views.loadingBar, "LoadingView")
                                    val folioWebView = views.webView
                                    folioWebView.addJavascriptInterface(folioWebView, "FolioWebView")

                                    // Scroll positions are collapsed into one callback per 1000 ms
                                    // of quiet.
                                    scrollDebouncer = Debouncer<Int>(1000L, ScrollProgressCallback(this))
                                    views.webView.setScrollListener(ChapterScrollListener(this))

                                    // Text selection support for the chapter web view
                                    val folioActivity = activity!!
                                    val selectionWebView = views.webView
                                    // Wires long press and touch on the web view to
                                    // SelectionReader, with a DragLayer holding start and end
                                    // handles whose tags tell the shared touch listener which
                                    // handle moves.
                                    val selection = SelectionReader()
                                    selection.handle = SelectionReader.SelectionHandle.UNKNOWN
                                    selection.activity = folioActivity
                                    selection.webView = selectionWebView
                                    selection.density = folioActivity.resources.displayMetrics.density
                                    selectionWebView.setOnLongClickListener(selection)
                                    selectionWebView.setOnTouchListener(selection)
                                    val settings: WebSettings = selectionWebView.settings
                                    settings.javaScriptEnabled = true
                                    settings.javaScriptCanOpenWindowsAutomatically = true
                                    val selectionBridge = SelectionJsBridge()
                                    selectionBridge.reader = selection
                                    selectionWebView.addJavascriptInterface(selectionBridge, "TextSelection")
                                    val layoutInflater = folioActivity.getSystemService("layout_inflater") as LayoutInflater
                                    val dragLayer = layoutInflater.inflate(R.layout.text_selection, null) as DragLayer
                                    selection.dragLayer = dragLayer
                                    val dragController = DragController(folioActivity)
                                    selection.dragController = dragController
                                    dragController.host = selection
                                    dragController.dropTargets.add(dragLayer)
                                    dragLayer.setDragController(dragController)
                                    val startHandle = dragLayer.findViewById<View>(R.id.handle_start) as ImageView
                                    startHandle.tag = SelectionReader.SelectionHandle.START
                                    selection.startHandle = startHandle
                                    val endHandle = dragLayer.findViewById<View>(R.id.handle_end) as ImageView
                                    endHandle.tag = SelectionReader.SelectionHandle.END
                                    selection.endHandle = endHandle
                                    val handleTouchListener = DragTouchListener(selection)
                                    startHandle.setOnTouchListener(handleTouchListener)
                                    endHandle.setOnTouchListener(handleTouchListener)
                                    selection.holder = ReaderHolder(this, selection)

                                    // A previous load is cancelled before a new HtmlTask fetches
                                    // the chapter from the local reader server under the book name
                                    // and spine href.
                                    loadTask?.cancel(true)
                                    val file = ReaderServer.baseUrl + bookName + "/" + spineItem!!.href
                                    val newTask = HtmlTask()
                                    newTask.url = file
                                    loadTask = newTask
                                    newTask.callback = ChapterLoadCallback(this)
                                    newTask.execute()

                                    // Picks the audio source once: non-http URIs, or those whose
                                    // host equals ReaderServer.baseUrl, are used directly;
                                    // otherwise a FileDownloader2 stores the file under the book's
                                    // folder and its URI becomes the media id.
                                    if (hasMediaOverlay() && mediaOverlayRef == null) {
                                        val spine = spineItem!!
                                        val uri = Uri.parse(activity!!.audioUrl(spine.mediaOverlays!!.findAudioFile(spine.href)))
                                        if (!uri.scheme.equals("http") && !uri.scheme.equals("https")
                                            || uri.host.equals(ReaderServer.baseUrl)
                                        ) {
                                            mediaOverlayRef = uri.toString()
                                        } else if (downloadItem == null) {
                                            val lastPath = uri.lastPathSegment
                                            val baseFiles = StorageUtils.getBaseDir(activity!!, null)
                                            val bookDir = File(baseFiles, "books")
                                            val item = FileDownloader2.getInstance(lastPath)
                                            item.setDirectory(File(bookDir, bookId))
                                            downloadItem = item
                                            item.registerObserver(downloadListener)
                                            mediaOverlayRef = downloadItem!!.uri.toString()
                                        }
                                    }

                                    // The controller connects asynchronously; ControllerReadyTask
                                    // runs on a new single-thread executor when the future
                                    // completes.
                                    if (hasMediaOverlay()) {
                                        val context = activity!!
                                        val token = SessionToken(context, ComponentName(context, BackgroundPlaybackService::class.java))
                                        val setupFuture = MediaController.Builder(context, token).buildAsync()
                                        this.controllerSetup = setupFuture

                                        setupFuture.addListener(ControllerReadyTask(this), Executors.newSingleThreadExecutor())
                                    }

                                    EventBus.getDefault().register(eventSubscriber)

                                    return views.rootLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown order: stop the download and its observer, detach the player, release the
        // controller future, drop pending handler work, cancel loading, then destroy the web view
        // and leave the event bus.
        val item = downloadItem
        if (item != null) {
            item.cancel()
            try {
                downloadItem!!.unregisterObserver(downloadListener)
            } catch (ignored: Exception) {}
        }
        mediaController?.removeListener(playerListener)
        controllerSetup?.let { MediaController.releaseFuture(it) }
        uiHandler.removeCallbacksAndMessages(null)
        loadTask?.cancel(true)
        views.webView.destroy()
        EventBus.getDefault().unregister(eventSubscriber)
    }

    override fun onPause() {
        super.onPause()
        // Audio is paused only when no active notification with that id is found, and the pause is
        // flagged so onResume can restart it.
        if (isAudioLoaded()) {
            if (NotificationHelper.findActiveNotification(activity!!, 10210) == null) {
                resumeAudioPending = true
                mediaController!!.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the audio session if this is the shown chapter, otherwise detaches the player and
        // clears marks.
        releaseAudio(isCurrentPage())
        if (resumeAudioPending) {
            resumeAudioPending = false
            resumePlayback()
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // Only the chapter currently shown saves its last read position.
        if (isCurrentPage()) {
            val position = lastReadPosition
            if (position != null) {
                bundle.putParcelable("state_last_read_position", position)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.i("e", "-> onStop -> " + spineItem!!.originalHref + " -> " + isCurrentPage())
        // Asks the page for its first visible span so the position is stored when the fragment
        // stops.
        requestFirstVisibleSpan()
    }

    @Deprecated("The pager tells the page whether it is the one shown")
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Uses the pager's visibility hint to start or release this page's audio session.
        releaseAudio(visible)
    }

    /**
     * A chapter has synced audio when its spine item lists the "media-overlay" property.
     */
    fun hasMediaOverlay(): Boolean {
        val item = spineItem
        return item != null && item.properties.contains("media-overlay")
    }

    /**
     * Returns true when the controller already holds this page's item or a new item was set;
     * starts the download when the file is UNAVAILABLE and returns false while it is not yet
     * AVAILABLE or the controller is missing.
     */
    fun loadAudioItem(): Boolean {
        if (hasMediaOverlay()) {
            val controller = mediaController
            if (controller != null) {
                if (controller.currentMediaItem != null && mediaController!!.currentMediaItem!!.mediaId.equals(mediaOverlayRef)) {
                    return true
                }
                val item = downloadItem
                val listener = playerListener
                if (item == null) {
                    val spine = spineItem!!
                    val path = activity!!.audioUrl(spine.mediaOverlays!!.findAudioFile(spine.href))
                    val target = mediaController!!
                    val mediaItem = buildMediaItem(Uri.parse(path))
                    target.setMediaItem(mediaItem)
                    mediaController!!.addListener(listener)
                    return true
                }
                when (item.status) {
                    FileDownloader2.DownloadStatus.AVAILABLE -> {
                        val target = mediaController!!
                        val mediaItem = buildMediaItem(downloadItem!!.uri)
                        target.setMediaItem(mediaItem)
                        mediaController!!.addListener(listener)
                        return true
                    }
                    FileDownloader2.DownloadStatus.UNAVAILABLE -> {
                        downloadItem!!.start()
                    }
                    else -> {}
                }
            }
        }
        return false
    }

    /**
     * The media id is the URI string, which is what isAudioLoaded compares with mediaOverlayRef;
     * extras let the playback service find the book and chapter.
     */
    fun buildMediaItem(mediaUri: Uri): MediaItem {
        val extras = Bundle()
        extras.putString("book_name", bookName)
        extras.putString("book_id", bookId)
        extras.putInt("spin_position", spinePosition)
        val spineId = spineItem!!.id
        if (spineId != null) {
            extras.putString("spine_id", spineId)
        }
        val spineHref = spineItem!!.originalHref
        if (spineHref != null) {
            extras.putString("spin_href", spineHref)
        }

        // MIME type comes from the URL extension, e.g. a ".mp3" URL maps to "audio/mpeg"; an
        // unknown extension yields null.
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mediaUri.toString()))

        val itemBuilder = MediaItem.Builder()
        itemBuilder.setUri(mediaUri)
        itemBuilder.setMediaId(mediaUri.toString())
        itemBuilder.setMimeType(mimeType)
        val metadataBuilder = MediaMetadata.Builder()
        metadataBuilder.setTitle(bookTitle)
        metadataBuilder.setArtist(spineItem!!.title)
        metadataBuilder.setArtworkUri(Uri.parse(WebService.getImageUrl(bookCover!!.id)))
        metadataBuilder.setExtras(extras)
        itemBuilder.setMediaMetadata(metadataBuilder.build())

        return itemBuilder.build()
    }

    @JavascriptInterface
    fun getBottomDistraction(): Int {
        val folioActivity = activity!!
        val distraction = folioActivity.appBarLayout.height / folioActivity.density
        AppLog.i("FolioActivity", "-> getBottomDistraction = $distraction")
        return distraction.toInt()
    }

    @JavascriptInterface
    fun getDirection(): String {
        return ReaderConfig.getInstance().direction.toString()
    }

    @JavascriptInterface
    fun getTopDistraction(): Int {
        return 0
    }

    @JavascriptInterface
    fun isOverlayItem(id: String?): Boolean {
        return overlayIndex!!.containsId(id)
    }

    @JavascriptInterface
    fun onClickElement(id: String?) {
        if (isCurrentPage() && hasMediaOverlay() && id != null && overlayIndex!!.containsId(id)) {
            activity!!.runOnUiThread { playAudio("play-audio://$id") }
        }
    }

    @Synchronized
    @JavascriptInterface
    fun playAudio(ref: String?) {
        AppLog.i("e", "-> playAudio, audioRef = $ref")
        audioRef = ref
        activity!!.runOnUiThread(PlayAudioTask(this, ref))
    }

    @JavascriptInterface
    fun setHorizontalPageCount(pageCount: Int) {
        AppLog.i("e", "-> setHorizontalPageCount = $pageCount -> ${spineItem!!.originalHref}")
        views.webView.setHorizontalPageCount(pageCount)
    }

    // Highlight requested parts in Webview and refresh time information for audio
    fun scheduleHighlightUpdate() {
        val handler = uiHandler
        handler.removeCallbacks(progressPoller)
        if (isAudioLoaded() && mediaController!!.playWhenReady) {
            handler.post(PlaybackPlayingTask(this))
            handler.postDelayed(progressPoller, 50L)
        } else {
            handler.post(PlaybackPausedTask(this))
        }
    }

    /**
     * Refreshes the activity's audio controls, then either starts the session or detaches the
     * listener and clears the page's audio marks.
     */
    fun releaseAudio(start: Boolean) {
        val folioActivity = activity
        if (folioActivity != null) {
            folioActivity.refreshAudioControls()
            if (start) {
                startAudioSession()
            } else {
                mediaController?.removeListener(playerListener)
                views.webView.loadUrl("javascript:clearAudioMarks()")
                highlightedFragment = null
            }
        }
    }

    fun requestFirstVisibleSpan() {
        // Skipped when the chapter is not shown or the activity is closing, so hidden pages never
        // overwrite the position.
        if (isCurrentPage() && !activity!!.isClosing) {
            synchronized(this) {
                views.webView.loadUrl("javascript:getFirstVisibleSpan()")
            }
        }
    }

    @JavascriptInterface
    fun storeFirstVisibleSpan(usingId: Boolean, spanId: String?) {
        // If a fragment is highlighted and the page has scrolled no more than the screen threshold
        // since pause, the highlighted fragment is stored instead of the reported span.
        val scrollDelta = Math.abs(views.webView.scrollY - savedScrollY)
        val currentBookId = bookId
        val spine = spineItem!!
        val spineId = spine.id
        val spineHref = spine.originalHref
        val position = spinePosition
        val spanValue =
            if (highlightedFragment != null && scrollDelta <= ScreenUtils.getScrollThreshold(activity!!)) highlightedFragment else spanId
        val folioActivity = activity!!
        val chapterIndex = spinePosition
        val offset = spanOffset
        // Overall reading progress in percent, weighted by chapter sizes when they are known
        val percent: Int
        // Weighted example: weights [10, 20, 30], chapter 1, offset 50 gives done 10 + 50*20/100 =
        // 20, total 60, percent 33.
        if (folioActivity.chapterWeights != null) {
            var index = 0
            var done = 0
            var total = 0
            while (true) {
                val weights = folioActivity.chapterWeights!!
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
            // Unweighted example: chapter 1, offset 50, 3 spine items gives (100 + 50) / 3 = 50
            // percent.
            percent = (chapterIndex * 100 + offset) / folioActivity.spine.size
        }
        val location = ReadRecord(currentBookId, spineId, spineHref, position, usingId, spanValue, 0L, percent)
        lastReadPosition = location
        val owner = activity!!
        // Only a record for the activity's current book updates the activity and its tracker.
        if (location.bookId.equals(owner.bookId)) {
            owner.lastReadRecord = location
            if (!owner.isClosing) {
                owner.readTracker.setPosition(location.chapterIndex, location.chapterId, location.chapterHref)
                val repository = owner.readTracker
                val newUsingId = location.usingId
                val newValue = location.value
                val newPercent = location.progress
                val current = repository.currentRecord
                val updated: ReadRecord?
                if (current != null) {
                    // The saved audio position survives only when the new record points at the
                    // same span the same way; otherwise it resets to 0.
                    val elapsed = if (newUsingId == current.usingId && newValue.equals(current.value)) current.playPosition else 0L
                    updated = ReadRecord(current.bookId, current.chapterId, current.chapterHref, current.chapterIndex, newUsingId, newValue, elapsed, newPercent)
                } else {
                    updated = null
                }
                repository.currentRecord = updated
                // A destroyed activity writes and closes the log at once; otherwise writing runs
                // in the tracker's coroutine scope.
                if (owner.isDestroyed) {
                    owner.readTracker.writeAndClose()
                } else {
                    val repo = owner.readTracker
                    BookReadTracker.scope.launch { repo.writeLog() }
                }
                // Reading time since the last report, e.g. elapsed 125000 ms minus lastReadTime
                // 60000 ms gives 65 seconds; only positive values are added.
                val readSeconds = TimeUnit.MILLISECONDS.toSeconds(owner.readTracker.elapsedMillis() - owner.lastReadTime)
                owner.lastReadTime = owner.readTracker.elapsedMillis()
                val stats = owner.progressTracker
                if (stats != null && readSeconds > 0L) {
                    stats.viewModelScope.launch { AddReadingTimeCoroutine(stats, readSeconds).invoke(this) }
                }
            }
        }
    }

    fun startAudioSession() {
        val controller = mediaController
        if (controller != null) {
            animateHighlight = true
            val item = controller.currentMediaItem
            // The listener is reattached and speed synced only if the controller holds this page's
            // audio.
            if (item != null && item.mediaId.equals(mediaOverlayRef)) {
                mediaController!!.addListener(playerListener)
                val current = mediaController
                val speed = if (current != null) current.playbackParameters.speed else 1.0f
                if (isCurrentPage()) {
                    activity!!.audioControls.setSpeed(speed)
                }
            }
            scheduleHighlightUpdate()
        }
    }

    fun isCurrentPage(): Boolean {
        return isAdded && activity!!.currentChapterIndex == spinePosition
    }

    fun isAudioLoaded(): Boolean {
        val controller = mediaController
        return controller != null
                && controller.isConnected
                && mediaController!!.currentMediaItem != null
                && mediaController!!.currentMediaItem!!.mediaId.equals(mediaOverlayRef)
    }

    fun resumePlayback() {
        // The companion flag is shared by all chapter pages, so the blocked-channel dialog can be
        // skipped process-wide once it is set.
        if (!playbackChannelChecked && NotificationHelper.isChannelBlocked(activity!!, "playback_channel")) {
            DialogUtils.show(
                activity!!,
                R.string.notifications_turned_off,
                R.string.notifications_turned_off_message,
                PlaybackDialogClickListener(this)
            )
            return
        }

        val controller = mediaController
        if (controller != null) {
            // Three cases: paused while buffering or ready resumes from the fragment at the
            // current position, a known highlight restarts from it, otherwise the page script
            // chooses where to start.
            if (!controller.isPlaying && (mediaController!!.playbackState == Player.STATE_BUFFERING || mediaController!!.playbackState == Player.STATE_READY)) {
                // Resume from where audio was paused.
                val resumeFrom = overlayIndex!!.getTextAt(mediaController!!.currentPosition)
                views.webView.loadUrl("javascript:playResume('$resumeFrom')")
            } else if (highlightedFragment != null) {
                // Playback has ended or is not resuming – start fresh.
                playAudio("play-audio://$highlightedFragment")
            } else {
                views.webView.loadUrl("javascript:playAudio()")
            }
        }
    }

    fun pauseAudio() {
        // Cancels any download, and pauses only this page's audio, recording scrollY for the later
        // span comparison.
        downloadItem?.cancel()
        val controller = mediaController
        if (controller != null) {
            val item = controller.currentMediaItem
            if (item != null && item.mediaId.equals(mediaOverlayRef)) {
                mediaController!!.pause()
                savedScrollY = views.webView.scrollY.toLong()
            }
        }
    }

    fun updateHighlight(timeMs: Long) {
        if (isCurrentPage()) {
            activity!!.audioControls.setPosition(timeMs)
            val overlay = overlayIndex
            if (overlay != null) {
                val fragmentId = overlay.getTextAt(timeMs)
                // The page script is called only when the fragment under the position changes, not
                // on every 50 ms poll.
                if (!fragmentId.equals(highlightedFragment)) {
                    highlightFragment(fragmentId, animateHighlight)
                }
            }
        }
    }

    fun highlightFragment(id: String?, scrollSmoothly: Boolean) {
        AppLog.d("e", "highlight fragment: $id")
        // The call is wrapped in alert(); PageChromeClient handles the alert and returns true.
        views.webView
            .loadUrl("javascript:alert(audioMarkID('epub-media-overlay-playing','$id', $scrollSmoothly))")
        highlightedFragment = id
    }

    fun seekMedia(durationMs: Long) {
        if (isCurrentPage()) {
            val seek = pendingSeek
            // A positive pendingSeek is applied once and cleared; the duration always goes to the
            // audio controls.
            if (seek > 0L) {
                mediaController!!.seekTo(seek)
                pendingSeek = 0L
            }
            activity!!.audioControls.setDuration(durationMs)
        }
    }

    fun goToReadPosition(location: ReadRecord?) {
        highlightedFragment = null
        if (location != null) {
            // A saved audio position wins: the span under that time is scrolled to by id;
            // otherwise the stored span reference is used with its own usingId flag.
            if (location.playPosition != 0L) {
                val overlay = overlayIndex
                if (overlay != null) {
                    val spanId = overlay.getTextAt(location.playPosition)
                    AppLog.d("e", "go to read position: $spanId")
                    views.webView.loadUrl("javascript:scrollToSpan(" + true + ", '" + spanId + "', false)")
                    return
                }
            }
            AppLog.d("e", "go to read position: " + location.value)
            views.webView
                .loadUrl("javascript:scrollToSpan(" + location.usingId + ", '" + location.value + "', false)")
        }
    }

    /**
     * Shows the loader and loads pageHtml; with load true it first reports the visible span and
     * restores position on finish, otherwise it picks up the overlay index.
     */
    fun setPlaybackChannelChecked(load: Boolean) {
        val spine = spineItem
        if (spine != null) {
            views.loadingBar.show()
            restoreReadPosition = load
            if (load) {
                requestFirstVisibleSpan()
            } else if (hasMediaOverlay()) {
                overlayIndex = spineItem!!.mediaOverlays
            }
            val href = spine.href
            // Base URL directory from the href: "Text/ch1.xhtml" gives "Text/", "ch1.xhtml" gives
            // "".
            val slashIndex = href.lastIndexOf('/')
            val dir = if (slashIndex != -1) href.substring(0, slashIndex + 1) else ""
            val folioActivity = activity!!
            val mimeType =
                if (spine.type.equals(folioActivity.getString(R.string.cover), ignoreCase = true)) {
                    folioActivity.getString(R.string.cover)
                } else {
                    folioActivity.getString(R.string.mime_type_html)
                }
            val webView = views.webView
            val baseUrl = ReaderServer.baseUrl + bookName + "/" + dir
            val context: Context = folioActivity
            val html = pageHtml
            val style = ReaderConfig.getInstance()
            val cssTag = String.format(context.getString(R.string.css_tag), "file:///android_asset/css/Style.css") + "\n"
            var jsTags = String.format(context.getString(R.string.script_tag), "file:///android_asset/js/jsface.min.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/jquery-3.1.1.min.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/rangy-core.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/rangy-highlighter.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/rangy-classapplier.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/rangy-serializer.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/js/Bridge.js") + "\n"
            jsTags += String.format(context.getString(R.string.script_tag), "file:///android_asset/android.selection.js") + "\n"
            jsTags += "<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />"
            // Requires pageHtml; the style and script tags are inserted just before the closing
            // head tag.
            val content = html!!.replace("</head>", "\n" + cssTag + "\n" + jsTags + "\n</head>")
            // The html class list is theme class, lowercased font name, "textSize" followed
            // directly by the size, then the normal highlight class.
            val builder =
                StringBuilder(ReaderConfig.getInstance().currentTheme().htmlClass)
                    .append(" ")
                    .append(style.font.name.lowercase(Locale.getDefault()))
                    .append(" textSize")
            val fontSize = FontSize.fromInt(style.values.optInt("font_size"))
            webView.loadDataWithBaseURL(
                baseUrl,
                content.replace(
                    "<html ",
                    "<html class=\"" + builder.append((fontSize ?: ReaderConfig.DEFAULT_FONT_SIZE).size).append(" ")
                        .append(HighlightStyle.classForStyle(HighlightStyle.Normal)) + "\" "
                ),
                mimeType,
                "UTF-8",
                null
            )

            val owner = activity!!
            if (spinePosition == owner.currentChapterIndex) {
                owner.refreshAudioControls()
            }
        }
    }

    inner class PageChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        /**
         * Returning true suppresses the default dialog; the alert is confirmed only while the
         * fragment is visible.
         */
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
            if (isVisible) result.confirm()
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.d("WebView", consoleMessage.message())
            return true
        }
    }

    inner class PageWebViewClient : WebViewClient() {

        /**
         * Always returns true so the web view never navigates itself; links the activity does not
         * handle open in an external viewer.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.isEmpty()) return true
            if (!activity!!.handleLink(url)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            return true
        }

        @SuppressLint("NewApi")
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // Subframe favicon requests get an empty image response instead of going to the
            // network.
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
            // Runs page setup scripts before choosing where to scroll.
            if (ReaderConfig.getInstance().direction == ReaderConfig.TextDirection.HORIZONTAL)
                views.webView.loadUrl("javascript:initHorizontalDirection()")

            if (!hasMediaOverlay())
                views.webView.loadUrl("javascript:wrappingSentencesWithinPTags()")

            // Order of choice: explicit restore, then a pending anchor, then the saved or activity
            // position on the shown page, then the chapter end for the page just before it, else
            // just hide the loader.
            if (restoreReadPosition) {
                if (isCurrentPage()) {
                    goToReadPosition(lastReadPosition)
                } else if (spinePosition == activity!!.currentChapterIndex - 1) {
                    views.webView.loadUrl("javascript:scrollToLast()")
                } else {
                    views.loadingBar.hide()
                }
                restoreReadPosition = false
            } else if (!TextUtils.isEmpty(anchorId)) {
                views.webView.loadUrl("javascript:goToAnchor('$anchorId')")
                anchorId = null
            } else if (isCurrentPage()) {
                val readPosition: ReadRecord?
                if (savedState == null) {
                    readPosition = activity!!.lastReadRecord
                } else {
                    // The saved record is removed after reading so a later reload does not restore
                    // it again.
                    readPosition = savedState!!.getParcelable<Parcelable>("state_last_read_position") as ReadRecord?
                    savedState!!.remove("state_last_read_position")
                }
                if (readPosition != null) {
                    goToReadPosition(readPosition)
                } else {
                    views.loadingBar.hide()
                }
            } else if (spinePosition == activity!!.currentChapterIndex - 1) {
                views.webView.loadUrl("javascript:scrollToLast()")
            } else {
                views.loadingBar.hide()
            }

            // Page clicks are captured and sent to onClickElement.
            mWebview.evaluateJavascript(
                "javascript:document.addEventListener(\"click\", onClickElement,true);",
                null
            )

            if (isCurrentPage()) {
                CoachMarkStep.COACH_MARK_OPEN_WORD_IN_CONTEXT_BY_LONG_PRESS.open(this@ChapterFragment, views.dummyView)
            }
        }
    }

    inner class PlayerListener : Player.Listener {
        @JvmField
        val fragment = this@ChapterFragment

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            AppLog.d("e", "onPlayWhenReadyChanged: $playWhenReady")
            scheduleHighlightUpdate()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            AppLog.d("e", "onPlaybackStateChanged: $playbackState")
            // Ended playback stops the poller; ready playback reports a known duration and
            // reschedules highlighting.
            if (playbackState != Player.STATE_READY) {
                if (playbackState == Player.STATE_ENDED) {
                    uiHandler.removeCallbacks(progressPoller)
                    uiHandler.post(PlaybackEndedTask(this))
                }
            } else {
                val controller = mediaController
                if (controller != null) {
                    val duration = controller.duration
                    if (duration != C.TIME_UNSET) {
                        uiHandler.post(DelayedCallRunnable(this, duration))
                    }
                }
                scheduleHighlightUpdate()
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            val window = Timeline.Window()
            // The window duration is in microseconds and is converted to milliseconds for
            // seekMedia.
            timeline.getWindow(mediaController!!.currentMediaItemIndex, window)
            val duration = window.durationUs
            if (duration != C.TIME_UNSET) {
                seekMedia(Util.usToMs(duration))
            }
        }

        override fun onPositionDiscontinuity(
            previousPositionInfo: Player.PositionInfo,
            newPositionInfo: Player.PositionInfo,
            reason: Int
        ) {
            // Reason 1 is Player.DISCONTINUITY_REASON_SEEK, so only seeks update the page.
            if (reason == 1) {
                uiHandler.post(PositionDiscontinuityTask(this, newPositionInfo))
            }
        }
    }

    inner class DownloadListener : FileDownloader2.DownloadObserver {
        @JvmField
        var previousState: FileDownloader2.DownloadStatus? = null

        override fun onStatusChanged(
            item: FileDownloader2,
            state: FileDownloader2.DownloadStatus
        ) {
            val available = FileDownloader2.DownloadStatus.AVAILABLE
            // An available file is loaded into the controller on every page; the audio controls
            // and auto-play only update on the shown page.
            if (state == available) {
                loadAudioItem()
            }

            if (isCurrentPage()) {
                activity!!.audioControls.setDownloadState(item, state)
                val previous = previousState
                // Plays the last requested reference only when a download just finished, not when
                // the file was already available.
                if (previous != null && state == available && previous == FileDownloader2.DownloadStatus.DOWNLOADING) {
                    playAudio(audioRef)
                }
            }
            previousState = state
        }

        override fun onFailure(e: Exception) {
            val folioActivity = activity!!
            ToastUtils.showLongText(folioActivity, ErrorIntentFactory.getMessage(folioActivity, e))
        }
    }

    inner class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: ReloadDataEvent) {
            // A reload event re-runs the page load with position restore.
            if (isAdded) setPlaybackChannelChecked(true)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: MediaOverlayPlayPauseEvent) {
            if (isAdded) {
                throw NullPointerException()
            }
        }
    }

    companion object {
        @JvmField
        var playbackChannelChecked = false
    }
}
