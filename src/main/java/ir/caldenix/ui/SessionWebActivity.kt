/*
 * Shows a web page inside the app in a WebView, taking its address from the launching intent's
 * data URI or from the url extra written by start. onCreate resolves that address, inflates the
 * layout, wires pageClient, chromeClient and the activity itself as a JavaScript bridge into the
 * WebView, then calls reloadPage for the first load. pageClient keeps currentUrl and the progress
 * bar's visibility in step with main-frame navigation and hands non-web schemes to other apps.
 * chromeClient drives progress, the toolbar title and full-screen video. Page script may call
 * getSessionTransfer, which starts SessionTransferJob at most once per activity instance.
 */
package ir.caldenix.ui

import D1.InsetsListener
import E5.ProgressBarCompat
import I9.SessionWebBinding
import Qa.BaseActivity
import Qa.DismissListener
import Qa.RetryListener
import Qa.SessionTransferJob
import Zc.AppLogger
import Zc.ScopeCanceller
import P8.DialogFactory
import P8.WindowConfigurator

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.progressindicator.LinearProgressIndicator

import io.sentry.Sentry

import ir.caldenix.R
import ir.caldenix.base.view.EmptyView
import ir.caldenix.data.WebService

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

/**
 * Activity برای نمایش محتوای وب در محیط برنامه (شبه مرورگر).
 * این کلاس صفحات وب را با پشتیبانی از JavaScript، کوکی‌ها و Session Transfer نمایش می‌دهد.
 */
class SessionWebActivity : BaseActivity() {

    companion object {
        /**
         * Used only as the log tag for the AppLogger calls in this class.
         */
        private const val TAG = "SessionWebActivity"

        /**
         * تابع کمکی برای شروع SessionWebActivity با پارامترهای اختیاری.
         * @param context Context برای شروع Activity.
         * @param url آدرس URL برای بارگذاری در WebView.
         * @param title عنوان اختیاری برای نمایش در Toolbar (پیش‌فرض: null).
         */
        fun start(context: Context, url: String, title: String? = null) {
            // The show_host_as_subtitle extra is always written as false here, so pages opened
            // through start never show the host under the title; a null or empty title is left out
            // so onCreate falls back to the default string.
            val intent = Intent(context, SessionWebActivity::class.java).apply {
                putExtra("url", url)
                putExtra("show_host_as_subtitle", false)
                if (!title.isNullOrEmpty()) putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }

    // متغیرهای کلاس مرتبط با WebView
    private var binding: SessionWebBinding? = null
    /**
     * Assigned once in onCreate and read by reloadPage and getSessionTransfer; being lateinit, any
     * read before onCreate assigns it throws.
     */
    private lateinit var inputUrl: String
    /**
     * Caller-supplied toolbar title, reused by onReceivedTitle whenever the page's own title looks
     * like an address.
     */
    private var title: String? = null
    /**
     * The initial true is always overwritten in onCreate by the extra, which defaults to false
     * when absent.
     */
    private var showHostAsSubtitle: Boolean = true
    /**
     * Null until the first onPageStarted; reloadPage uses this to choose between loading inputUrl
     * afresh and reloading the current page.
     */
    private var currentUrl: String? = null

    // فلگ برای جلوگیری از اجرای چندین باره SessionTransfer
    private val sessionTransferStarted = AtomicBoolean(false)

    // مدیریت ویدیوی تمام‌صفحه
    private var customView: View? = null
    /**
     * Supplied by the WebView with the full-screen view; it must be invoked on hide so the page
     * leaves its full-screen state.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Window flags and orientation captured by onShowCustomView and put back by onHideCustomView.
     */
    private var savedSystemUiVisibility: Int = 0
    private var savedOrientation: Int = 0

    /**
     * بارگذاری URL جدید در WebView و به‌روزرسانی وضعیت UI.
     * @param url آدرس URL برای بارگذاری.
     */
    private fun loadUrl(url: String) {
        binding?.let {
            // Progress is reset to determinate zero because getSessionTransfer may have switched
            // the bar to indeterminate mode.
            val progress = it.loadingProgress as LinearProgressIndicator
            progress.isIndeterminate = false
            progress.setProgress(0)
            (it.webView as WebView).visibility = View.VISIBLE
            (it.webView as WebView).loadUrl(url)
        }
    }

    /**
     * رفرش صفحه WebView، یا بارگذاری inputUrl اگر هنوز صفحه‌ای لود نشده باشد.
     */
    private fun reloadPage() {
        // Resets the screen to the loading state (refresh spinner off, empty view hidden) before
        // deciding what to load.
        binding?.let { b ->
            (b.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
            (b.loadingProgress as LinearProgressIndicator).visibility = View.VISIBLE
            (b.webView as WebView).visibility = View.VISIBLE
            (b.emptyView as EmptyView).visibility = View.GONE
            // On the first call from onCreate currentUrl is still null, so inputUrl is loaded;
            // once any page has started, a swipe reloads whatever page is current.
            if (currentUrl.isNullOrEmpty()) loadUrl(inputUrl) else (b.webView as WebView).reload()
        }
    }

    /**
     * شروع انتقال سشن برای inputUrl؛ از طرف JavaScript صفحه فراخوانی می‌شود و فقط یک بار اجرا می‌شود.
     * فقط برای صفحه‌های میزبان خود برنامه (سرور یا caldenix.ir).
     */
    @JavascriptInterface
    fun getSessionTransfer() {
        // Methods exposed through addJavascriptInterface are called on a WebView background
        // thread, which is why the UI change below goes through runOnUiThread.
        val url = inputUrl
        val host = Uri.parse(url).host
        // Case-insensitive host match: if inputUrl's host matches neither the host of
        // WebService.baseUrl() nor the fixed domain, the call returns with no effect.
        if (!host.equals(Uri.parse(WebService.baseUrl()).host, true) && !host.equals("caldenix.ir", true)) return
        // This runs before the once-guard, so repeated calls still switch the bar to indeterminate
        // even though the job is not started again.
        runOnUiThread { binding?.let { (it.loadingProgress as LinearProgressIndicator).isIndeterminate = true } }
        // compareAndSet lets exactly one caller through even if page script calls repeatedly or
        // from concurrent threads.
        if (!sessionTransferStarted.compareAndSet(false, true)) return
        // Launched in lifecycleScope, so the job is tied to this activity's lifecycle.
        lifecycleScope.launch {
            SessionTransferJob(this@SessionWebActivity, url).execute()
        }
    }

    /**
     * شیء برای مدیریت رویدادهای WebViewClient.
     */
    private val pageClient = object : WebViewClient() {
        /**
         * آدرس‌های غیر http/https با Intent خارجی باز می‌شوند یا به browser_fallback_url می‌روند.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning false lets the WebView load the URL itself; a missing request or scheme
            // takes that path.
            val s = request?.url?.toString() ?: return false
            val scheme = request.url.scheme ?: return false
            // For non-web schemes the URI is parsed as an intent: URI, marked BROWSABLE, and its
            // component and selector cleared so the launch resolves by action, data and package
            // rather than by an explicit class.
            if (!scheme.equals("https", true) && !scheme.equals("http", true)) {
                runCatching {
                    val intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    when {
                        // The intent is started only when its package has a launch intent;
                        // otherwise an http or https browser_fallback_url is loaded inside this
                        // WebView, and anything else is ignored.
                        intent.`package` != null && packageManager?.getLaunchIntentForPackage(intent.`package`!!) != null -> {
                            startActivity(intent)
                        }
                        intent.getStringExtra("browser_fallback_url")?.let { Uri.parse(it).scheme }
                            ?.let { it.equals("https", true) || it.equals("http", true) } == true -> {
                            loadUrl(intent.getStringExtra("browser_fallback_url")!!)
                        }
                        else -> Unit
                    }
                }.onFailure {
                    // If parsing or launching throws, a plain ACTION_VIEW on the raw URI is tried,
                    // and its own failure is swallowed as well.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, request.url)) }
                }
                // Non-web schemes are always reported as handled, so the WebView never tries to
                // load them.
                return true
            }
            return false
        }

        /**
         * شروع بارگذاری صفحه: ذخیره آدرس و نمایش نوار پیشرفت.
         */
        override fun onPageStarted(webview: WebView, url: String, bitmap: Bitmap?) {
            AppLogger.debug(TAG, "Page started: $url")
            // Keeping currentUrl current lets reloadPage reload in place instead of going back to
            // inputUrl.
            currentUrl = url
            binding?.let { (it.loadingProgress as LinearProgressIndicator).visibility = View.VISIBLE }
        }

        /**
         * پایان بارگذاری صفحه؛ پس از session-transfer تاریخچه پاک می‌شود.
         */
        override fun onPageFinished(view: WebView, url: String) {
            AppLogger.debug(TAG, "Page finished: $url")
            // Once a page reached through a session-transfer URL finishes, the earlier history is
            // dropped, so canGoBack in onBackPressed cannot lead back to the pages before the
            // transfer.
            if (url.contains("session-transfer=")) view.clearHistory()
            currentUrl = url
            binding?.let { (it.loadingProgress as LinearProgressIndicator).visibility = View.INVISIBLE }
        }

        /**
         * مدیریت خطاهای HTTP.
         */
        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse,
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            AppLogger.warn(TAG, "HTTP Error: ${request.url} - ${errorResponse.statusCode}")
            // Only main-frame errors update currentUrl and hide the bar; subresource errors are
            // just logged.
            if (request.isForMainFrame) {
                currentUrl = request.url.toString()
                binding?.let { (it.loadingProgress as LinearProgressIndicator).visibility = View.INVISIBLE }
            }
        }
    }

    /**
     * شیء برای مدیریت رویدادهای WebChromeClient.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, p: Int) {
            super.onProgressChanged(view, p)
            // API 24 and above go through ProgressBarCompat; older versions set the value
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding?.let { b -> ProgressBarCompat.setProgressCompat(b.loadingProgress as LinearProgressIndicator, p) }
            } else {
                binding?.let { b -> (b.loadingProgress as LinearProgressIndicator).progress = p }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val message = consoleMessage.message()
            val lineNumber = consoleMessage.lineNumber()
            val sourceId = consoleMessage.sourceId()
            AppLogger.debug(TAG, "WebView Console: $message (Source: $sourceId, Line: $lineNumber)")
            // Returning true marks the message as handled after logging it through AppLogger.
            return true
        }

        // A 1×1 ARGB bitmap is returned as the poster shown before a video starts playing.
        override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

        override fun onReceivedTitle(view: WebView, title: String) {
            AppLogger.debug(TAG, "title=$title")
            val url = view.url
            val host = url?.let { Uri.parse(it) }?.host
            binding?.toolbar?.let { tb ->
                val t = title
                // && binds tighter than ||, so the test is "empty, or no space and contains a
                // slash or dot": "index.html" and "" count as address-like, "Login" and "My
                // account" do not.
                val looksLikeDomain = t.isEmpty() || !t.contains(" ")
                        && (t.contains("/") || t.contains("."))
                if (looksLikeDomain) {
                    // this@SessionWebActivity is needed because the title parameter shadows the
                    // activity field.
                    tb.title = this@SessionWebActivity.title ?: getString(R.string.session_title)
                    tb.subtitle = null
                } else {
                    tb.title = t
                    if (showHostAsSubtitle) tb.subtitle = host
                }
            }
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Only one full-screen view is held at a time; a second request is dismissed at once
            // through its callback.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }
            customView = view
            customViewCallback = callback
            // State is captured before it is changed so onHideCustomView can restore exactly what
            // was there.
            savedSystemUiVisibility = window.decorView.systemUiVisibility
            savedOrientation = requestedOrientation
            (window.decorView as FrameLayout).addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            // Full-screen video is forced into landscape, either way round according to the
            // sensor.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        override fun onHideCustomView() {
            // A no-op when nothing is shown, which lets both the WebView and onBackPressed call it
            // freely.
            customView ?: return
            val decor = window.decorView as FrameLayout
            decor.removeView(customView)
            window.decorView.systemUiVisibility = savedSystemUiVisibility
            requestedOrientation = savedOrientation
            // The page is told the view is hidden only after the window flags and orientation are
            // restored.
            customViewCallback?.onCustomViewHidden()
            customView = null
            customViewCallback = null
        }
    }

    /**
     * مقداردهی اولیه Activity، تنظیم WebView، و لود محتوای اولیه.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataUri = intent.data
        // A data URI takes priority over the url extra.
        inputUrl = when {
            dataUri != null -> {
                val scheme = dataUri.scheme
                // check throws IllegalStateException for any scheme other than http, https or app,
                // ending onCreate with an exception.
                check(
                    "https".equals(scheme, true) ||
                            "http".equals(scheme, true) ||
                            "app".equals(scheme, true)
                )
                var urlStr = dataUri.toString()
                if (urlStr.startsWith("app", true)) urlStr = "https" + urlStr.substring(3)
                urlStr
            }
            else -> {
                intent.getStringExtra("url") ?: run {
                    // With neither a data URI nor a url extra the activity finishes and onCreate
                    // returns before inputUrl or the UI is set up.
                    finish(); return
                }
            }
        }
        title = intent.getStringExtra("title")
        // Read from the extra with a default of false.
        showHostAsSubtitle = intent.getBooleanExtra("show_host_as_subtitle", false)

        // If inflation fails, binding stays null, so every binding?.let block below is skipped and
        // only the error dialog appears.
        try {
            // Inflate و مقداردهی اولیه UI
            val bindingLocal = SessionWebBinding.inflate(layoutInflater)
            binding = bindingLocal
            setContentView(bindingLocal.root as CoordinatorLayout)
        } catch (t: Throwable) {
            Sentry.captureException(t)  // گزارش خطا
            // نمایش دیالوگ خطا
            val dialog = DialogFactory.create(this, R.string.error_loading_fragment, RetryListener(this, 0))
            dialog.setOnDismissListener(DismissListener(this))
            dialog.show()
        }

        // تنظیم عناصر UI پس از setContentView
        binding?.let {
            val toolbarTitle = title
            val toolbar = it.toolbar
            if (!toolbarTitle.isNullOrEmpty()) {
                // A non-empty caller title wins; otherwise the default session title string is
                // shown.
                toolbar.title = title
            } else {
                toolbar.setTitle(R.string.session_title)
            }

            toolbar.setNavigationOnClickListener {
                finish()
            }
            (it.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener {
                // Pull-to-refresh goes through reloadPage, which also turns the spinner off.
                reloadPage() // رفرش صفحه
            }

            // پیکربندی WebView
            binding?.let { binding ->
                (binding.webView as WebView).apply {
                    settings.javaScriptEnabled = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    settings.allowContentAccess = true
                    settings.domStorageEnabled = true
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                    settings.mediaPlaybackRequiresUserGesture = false
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    // With MIXED_CONTENT_NEVER_ALLOW an https page cannot load http subresources.
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    val cookieManager = CookieManager.getInstance()
                    // Third-party cookies are accepted for this WebView, in addition to the
                    // settings above.
                    cookieManager.setAcceptThirdPartyCookies(this, true)

                    setWebViewClient(pageClient)
                    setWebChromeClient(chromeClient)
                    // Exposes this activity's @JavascriptInterface methods, such as
                    // getSessionTransfer, to page script as window.androidUserActions.
                    addJavascriptInterface(this@SessionWebActivity, "androidUserActions")
                    clearHistory()
                }
            }

            // The first load goes through reloadPage, which loads inputUrl because currentUrl is
            // still null.
            reloadPage() // لود اولیه
        }
    }

    /**
     * مدیریت دکمه back: بستن ویدیوی تمام‌صفحه، بازگشت در WebView یا رفتار پیش‌فرض Activity.
     */
    override fun onBackPressed() {
        // Back first closes full-screen video, then steps back through web history, and only then
        // falls through to the default behaviour.
        if (customView != null) {
            chromeClient.onHideCustomView()
            return
        }
        binding?.let { b ->
            if ((b.webView as WebView).canGoBack()) {
                (b.webView as WebView).goBack()
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * پاکسازی منابع WebView هنگام destroy Activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The coroutine scope is handed to ScopeCanceller before the WebView is torn down.
        ScopeCanceller.cancel(lifecycleScope)
        binding?.let { b ->
            (b.webView as WebView).let { wv ->
                wv.stopLoading()
                // The chrome client and the bridge are detached, and the page paused, before
                // destroy so no callbacks reach the activity afterwards.
                wv.webChromeClient = null
                wv.removeJavascriptInterface("androidUserActions")
                wv.clearHistory()
                wv.onPause()
                wv.removeAllViews()
                wv.destroy()
            }
        }
    }

    /**
     * پس از postCreate، تنظیم پنجره و listener مربوط به WindowInsets.
     */
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Window setup is left to WindowConfigurator, and inset handling is attached only if the
        // layout was inflated.
        WindowConfigurator.configure(this)

        binding?.let { b ->
            ViewCompat.setOnApplyWindowInsetsListener(b.swipeRefresh as SwipeRefreshLayout, InsetsListener(12))
        }
    }

}
