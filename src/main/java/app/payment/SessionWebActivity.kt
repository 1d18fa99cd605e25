/*
 * Shows a web page in a WebView and, when the page calls the JavaScript bridge, fetches a
 * session-transfer token on a background dispatcher and reloads the input url with it. The start
 * url comes from either the intent's data URI or its "url" extra. onCreate settles that url,
 * inflates the binding, configures the WebView and calls reload, which loads it. The WebViewClient
 * and WebChromeClient write shared state back into the activity: currentUrl, the progress bar and
 * toolbar, and the full-screen custom view. onBackPressed and reload then read that state.
 */
package app.payment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.databinding.ActivityWebViewBinding
import dialogs.showMessage
import errors.ErrorIntentFactory
import io.sentry.Sentry
import ir.caldenix.R
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import app.error.isConnectionError
import app.image.loader.WindowInsetsUtils
import app.toast.showLongText
import app.ui2.RootActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Activity that hosts a WebView for the `url` passed via intent extras (or the deep-link data URI).
 *
 * Pages can request a session transfer through the `androidUserActions` JavaScript bridge; when the
 * input url is on the app's own host (the server's, or caldenix.ir), the fetched token is appended to
 * it as the `session-transfer` query parameter.
 */
open class SessionWebActivity : RootActivity() {

    /**
     * Set once in onCreate before any load; reload and getSessionTransfer both read it, so it is
     * the page the token is always appended to, whatever page is showing now.
     */
    private lateinit var inputUrl: String
    /**
     * Tracks the latest main-frame url; while it is null or empty, reload does a fresh load of
     * inputUrl instead of a WebView reload.
     */
    private var currentUrl: String? = null
    private var title: String? = null
    /**
     * Always overwritten in onCreate from the intent extra, which defaults to false.
     */
    private var showHostAsSubtitle: Boolean = true

    private val webViewClient = object : android.webkit.WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            AppLog.info("SessionWebActivity", "Page finished: $url")
            // Clearing here means that after the token page loads, the back button cannot return
            // to the page that asked for the transfer.
            if (url.contains("session-transfer=")) {
                // Forget the history once the url carrying the token has loaded
                view.clearHistory()
            }

            currentUrl = url
            binding?.progress?.visibility = View.INVISIBLE
        }

        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            AppLog.info("SessionWebActivity", "Page started: $url")

            currentUrl = url
            binding?.progress?.visibility = View.VISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse,
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            AppLog.error("SessionWebActivity", "HTTP Error: ${request.url} - ${errorResponse.statusCode}")
            val url = request.url.toString()

            // Subresource errors are only logged; just a failing main document moves currentUrl
            // and stops the spinner.
            if (request.isForMainFrame) {
                currentUrl = url
                binding?.progress?.visibility = View.INVISIBLE
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            val uri = request?.url
            if (request == null || uri == null) {
                return false
            }

            val url = uri.toString()
            val scheme = request.url.scheme
            if (scheme == null) {
                return false
            }
            // Returning false lets the WebView load http and https itself; every other scheme is
            // handled below and always ends by returning true, so the WebView never tries to load
            // it.
            if (scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)) {
                return false
            }

            // Handle non-http schemes
            runCatching {
                // Parse intents web URLs: "intent://...#Intent;package=...;scheme=...;end;"
                // The fallback URL, if set, is stored in browser_fallback_url extra.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Adding BROWSABLE and clearing component and selector mean a page-supplied intent
                // URI cannot name an exact component; it can only match activities that accept
                // browsable intents.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                val pkg = intent.getPackage()
                // Launch the app if it is installed, else load the fallback url
                if (pkg != null && packageManager?.getLaunchIntentForPackage(pkg) != null) {
                    startActivity(intent)
                } else {
                    intent.getStringExtra("browser_fallback_url")
                        ?.takeIf { it.toUri().scheme.let { s -> s.equals("https", true) || s.equals("http", true) } }
                        ?.let { this@SessionWebActivity.loadUrl(it) }
                }
            }
                .onFailure {
                    // Fall back to the platform VIEW intent
                    runCatching {
                        // Reached when parsing or the first startActivity throws; a failure here
                        // is swallowed too.
                        startActivity(
                            Intent(Intent.ACTION_VIEW, uri),
                        )
                    }
                }

            return true
        }
    }

    /**
     * Non-null while a full-screen video view sits on the decor view; onBackPressed checks it
     * first.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Saved in onShowCustomView so onHideCustomView can restore the exact state from before full
     * screen.
     */
    private var savedSystemUiVisibility: Int = 0
    private var savedOrientation: Int = 0

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The animated setProgress overload exists only from API 24 (N) on; older devices set
            // the value directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding?.progress?.setProgress(newProgress, true)
            } else {
                binding?.progress?.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            AppLog.info("SessionWebActivity", "title=${title}")
            val url = view.url
            val host = url?.let { u -> u.toUri().host }
            binding?.toolbar?.run {
                // A single word that contains "/" or "." is taken for a url or host, not a title.
                // For example "caldenix.ir/pay" falls back to the intent title or app name with no
                // subtitle, while "Pay now" is shown with the host as subtitle when enabled.
                val hasTitle = !(title.isEmpty() ||
                        (!title.contains(" ") &&
                                (title.contains("/") || title.contains(".")))
                        )
                if (hasTitle) {
                    setTitle(title)
                    if (showHostAsSubtitle) {
                        setSubtitle(host)
                    }
                } else {
                    setTitle(this@SessionWebActivity.title ?: getString(R.string.app_name))
                    setSubtitle(null)
                }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            AppLog.info(
                "SessionWebActivity",
                "WebView Console: ${consoleMessage.message()} " +
                    "(Source: ${consoleMessage.sourceId()}, Line: ${consoleMessage.lineNumber()})",
            )
            // Returning true marks the message handled after logging it.
            return true
        }

        override fun getDefaultVideoPoster(): Bitmap {
            // A blank 1x1 poster instead of the default video poster
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            // While one custom view is showing, a second request is refused at once by telling its
            // callback it is hidden.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }
            customView = view
            customViewCallback = callback

            savedSystemUiVisibility = window.decorView.systemUiVisibility
            savedOrientation = requestedOrientation

            // Assumes the decor view is a FrameLayout; the video view covers it at full size on
            // top of the activity layout.
            val decor = window.decorView as FrameLayout
            decor.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))

            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
            // Sensor landscape lets the video turn between both landscape orientations; the
            // earlier orientation is restored on hide.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

        override fun onHideCustomView() {
            // Does nothing when no custom view is showing, so onBackPressed and the WebView may
            // both call it.
            val view = customView ?: return
            val decor = window.decorView as FrameLayout
            decor.removeView(view)
            window.decorView.systemUiVisibility = savedSystemUiVisibility
            requestedOrientation = savedOrientation
            // Restores the window first, then notifies the WebView. Nulling the fields afterwards
            // lets the next onShowCustomView be accepted.
            customViewCallback?.onCustomViewHidden()
            customView = null
            customViewCallback = null
        }
    }

    /**
     * Resets the bar to a determinate 0 so onProgressChanged can fill it for the new load; it also
     * turns off the spinner that getSessionTransfer switched on.
     */
    fun loadUrl(url: String) {
        binding?.apply {
            progress.apply {
                isIndeterminate = false
                setProgress(0)
            }
            webView.apply {
                visibility = View.VISIBLE
                loadUrl(url)
            }
        }
    }

    /**
     * Also serves as the retry path from pull-to-refresh. It hides the loading/error view and
     * shows the WebView again before loading.
     */
    fun reload() {
        binding?.apply {
            refresh.isRefreshing = false
            progress.visibility = View.VISIBLE
            webView.apply {
                visibility = View.VISIBLE
            }
            loading.visibility = View.GONE

            val previousUrl = currentUrl
            // On the first call from onCreate currentUrl is still null, so this starts the initial
            // load of inputUrl.
            if (previousUrl.isNullOrEmpty()) {
                loadUrl(inputUrl)
            } else {
                webView.reload()
            }
        }
    }

    /**
     * Guards against overlapping token requests: a bridge call that comes while a fetch is running
     * still shows the spinner but starts no second request.
     */
    private val tokenFetching = AtomicBoolean(false)

    /**
     * Called by page script through the androidUserActions bridge. The WebView runs such calls off
     * the main thread, so UI work here is posted with runOnUiThread or runs in lifecycleScope.
     */
    @JavascriptInterface
    fun getSessionTransfer() {
        val inputUrl = inputUrl
        // The token goes only to the app's own pages, never to a page of another host
        val host = inputUrl.toUri().host
        if (!host.equals(WebService.baseUrl().toUri().host, ignoreCase = true) && !host.equals("caldenix.ir", ignoreCase = true)) return

        runOnUiThread { binding?.progress?.isIndeterminate = true }
        if (tokenFetching.compareAndSet(false, true)) {
            // lifecycleScope launches on the main dispatcher; only the request itself moves to IO,
            // and the coroutine is cancelled with the activity.
            lifecycleScope.launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        val webService = WebService.Holder.instance
                        webService.execute(webService.api.initiateSessionTransfer())
                    }
                    when {
                        response.isSuccessful -> {
                            withContext(Dispatchers.Main) {
                                val token = response.data.token
                                val authenticatedUrl = inputUrl.toUri().buildUpon()
                                    .appendQueryParameter("session-transfer", token)
                                    .build().toString()
                                loadUrl(authenticatedUrl)
                            }
                        }

                        else -> {
                            withContext(Dispatchers.Main) {
                                val error: Throwable = response.error
                                when {
                                    // Connection error: show the retry view in place of the page.
                                    error.isConnectionError() -> {
                                        binding?.also {
                                            it.progress.visibility = View.GONE
                                            it.webView.visibility = View.GONE
                                            it.loading.apply {
                                                visibility = View.VISIBLE
                                                showError(error) {
                                                    // Retrying calls the bridge method again from the
                                                    // UI; it goes through the same host check and
                                                    // in-flight guard.
                                                    getSessionTransfer()
                                                }
                                            }
                                        }
                                    }

                                    else -> {
                                        showLongText(ErrorIntentFactory.messageFor(this@SessionWebActivity, error))
                                        // Any failure other than a connection error shows a
                                        // message and closes the screen.
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Reset even on cancellation or an exception, so later bridge calls can fetch
                    // again.
                    tokenFetching.set(false)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.data.also { uri ->
            if (null != uri) {
                val scheme = uri.scheme
                // Any other scheme throws IllegalStateException and the activity fails to start.
                check("https".equals(scheme, ignoreCase = true) || "http".equals(scheme, ignoreCase = true) || "app".equals(scheme, ignoreCase = true))
                var inputUrl = uri.toString()
                if (inputUrl.startsWith("app", ignoreCase = true)) {
                    inputUrl = "https" + inputUrl.substring(3)
                }
                this.inputUrl = inputUrl
            } else {
                // With neither a data URI nor a "url" extra the activity finishes before any view
                // is built.
                intent.getStringExtra("url")?.also { this.inputUrl = it } ?: run { finish(); return }
            }
        }
        title = intent.getStringExtra("title")
        showHostAsSubtitle = intent.getBooleanExtra("show_host_as_subtitle", false)

        // If inflation throws, binding stays null; every later binding?. access then does nothing,
        // and the user sees only the error dialog, which finishes the activity.
        runCatching { setContentView(ActivityWebViewBinding.inflate(layoutInflater).also { binding = it }.root) }
            .onFailure {
                Sentry.captureException(it)
                val dialog = showMessage(R.string.gid_general_dialog_text) { this@SessionWebActivity.finish() }
                dialog.setOnDismissListener { finish() }
                dialog.show()
            }
        
        binding?.apply {
            val title = title
            toolbar.apply {
                if (title.isNullOrEmpty()) setTitle(R.string.app_name) else setTitle(title)
                // Calls the base back handling directly, so the toolbar arrow leaves the screen
                // without stepping back through web history or closing a full-screen video.
                setNavigationOnClickListener { super@SessionWebActivity.onBackPressed() }
            }

            refresh.apply {
                setOnRefreshListener {
                    reload()
                }
            }

            webView.apply {
                // Enable JavaScript and Base Settings
                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.allowContentAccess = true
                settings.domStorageEnabled = true
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                settings.mediaPlaybackRequiresUserGesture = false
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                
                // Layout and mixed content
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                // An https page may not load any http subresources.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptThirdPartyCookies(this, true)
                
                // Both clients write into this activity's fields, so they are attached before the
                // first load.
                setWebViewClient(this@SessionWebActivity.webViewClient)
                setWebChromeClient(this@SessionWebActivity.webChromeClient)

                // Inject the Javascript bridge before loading the URLs
                addJavascriptInterface(this@SessionWebActivity, "androidUserActions")
                
                // Start with an empty history
                clearHistory()
                
                // Starts the first load, of inputUrl, since currentUrl is still null here.
                this@SessionWebActivity.reload()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The insets listener below keeps the refresh layout clear of the status bar in immersive
        // mode.
        WindowInsetsUtils.applyImmersiveMode(this)

        binding?.apply {
            // Keep the refresh layout below the status bar
            ViewCompat.setOnApplyWindowInsetsListener(refresh) { view, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                view.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = statusBars.top }
                // Returned unconsumed so the child views still receive the same insets.
                insets
            }
        }
    }

    /** The toolbar's back arrow: leaves the screen without stepping back through the page history. */
    fun invokeSuperBackPressed() {
        super.onBackPressed()
    }

    /**
     * Order matters: leave full-screen video first, then step back in web history, and only then
     * leave the activity.
     */
    override fun onBackPressed() {
        if (customView != null) {
            webChromeClient.onHideCustomView()
            return
        }
        binding?.apply {
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // After the coroutines are cancelled, the WebView is stopped and detached from its chrome
        // client and bridge before destroy, which must be the last call on it.
        super.onDestroy()

        // Cancel the coroutines started by this activity
        lifecycleScope.cancel()

        // Release the web view
        binding?.apply {
            webView.run {
                stopLoading()
                setWebChromeClient(null)
                removeJavascriptInterface("androidUserActions")
                clearHistory()
                onPause()
                removeAllViews()
                destroy()
            }
        }
    }

    /**
     * Null until inflation in onCreate succeeds, and stays null if it fails.
     */
    private var binding: ActivityWebViewBinding? = null

    companion object VideoLauncher {
        /**
         * Always turns the host subtitle off. An empty title is left out, so onCreate shows the
         * app name instead.
         */
        fun start(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, SessionWebActivity::class.java)
                .putExtra("url", url)
                .putExtra("show_host_as_subtitle", false)
            
            if (title?.isNotEmpty() == true) {
                intent.putExtra("title", title)
            }
            
            context.startActivity(intent)
        }
    }
}
