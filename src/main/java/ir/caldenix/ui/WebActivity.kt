/*
 * Shows a web page in a WebView with a toolbar title, a progress bar and pull-to-refresh. onCreate
 * takes the address from http, https or app Intent data or from a url extra, configures the
 * WebView and calls reloadPage. PageClient and ChromeClient write the shared currentUrl, progress
 * bar and toolbar title, and hand links with other schemes to other apps as Intents.
 */
package ir.caldenix.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import common.DialogUtils
import common.SystemBars
import databinding.ActivityWebBinding
import io.sentry.L0_2
import ir.caldenix.R
import logging.AppLog as Logger
import screens.BaseScreenActivity
import widgets.ViewUtils

class WebActivity : BaseScreenActivity() {

    private lateinit var inputUrl: String
    /**
     * Last main-frame URL reported by the page callbacks; while it is null or empty, reloadPage
     * loads inputUrl instead of reloading.
     */
    private var currentUrl: String? = null
    private var inputTitle: String? = null
    private var showHostAsSubtitle: Boolean = true
    private val pageClient = PageClient()
    private val chromeClient = ChromeClient()
    private var binding: ActivityWebBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.also {
            val scheme = it.scheme
            // Any other scheme makes check throw IllegalStateException, which ends onCreate with a
            // crash.
            check("https".equals(scheme, ignoreCase = true) || "http".equals(scheme, ignoreCase = true) || "app".equals(scheme, ignoreCase = true))
            var url = it.toString()
            if (url.startsWith("app", ignoreCase = true)) {
                url = "https" + url.substring(3)
            }
            inputUrl = url
        } ?: run {
            inputUrl = intent.getStringExtra("url") ?: run {
                // With neither Intent data nor a url extra, the activity finishes and onCreate
                // returns before any view is set up.
                return finish()
            }
        }
        
        inputTitle = intent.getStringExtra("title")
        showHostAsSubtitle = intent.getBooleanExtra("show_host_as_subtitle", true)

        // If inflation throws, the error goes to L0_2.a, binding stays null so the setup below is
        // skipped, and the error dialog finishes the activity.
        runCatching {
            val views = ActivityWebBinding.inflate(layoutInflater)
            binding = views
            setContentView(views.root)
        }.onFailure {
            L0_2.a(it)
            val dialog = DialogUtils.errorDialog(this, R.string.default_error_message) {
                finish()
            }
            // Calls the base back handling directly, skipping this class's WebView history check.
            dialog.setOnDismissListener { super.onBackPressed() }
            dialog.show()
        }

        binding?.also { views ->
            inputTitle?.takeIf { it.isNotEmpty() }?.also {
                views.title.title = it
            } ?: run {
                // Reached when inputTitle is null or empty.
                views.title.setTitle(R.string.default_title)
            }

            views.title.setNavigationOnClickListener {
                finish()
            }

            val refreshListener = SwipeRefreshLayout.OnRefreshListener {
                // The swipe spinner is hidden right away; load progress is shown by the separate
                // progress bar instead.
                views.refresh.isRefreshing = false
                reloadPage()
            }
            views.refresh.setOnRefreshListener(refreshListener)

            binding?.webView?.apply {
                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.allowContentAccess = true
                settings.domStorageEnabled = true
                
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                settings.mediaPlaybackRequiresUserGesture = false

                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

                webViewClient = pageClient
                webChromeClient = chromeClient

                // Dropping cache and history before the first load fetches the page fresh and
                // keeps back from reaching pages of an earlier visit.
                clearCache(true)
                clearHistory()
            }

            reloadPage()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SystemBars.setup(this)

        binding?.also { views ->
            ViewUtils.setupRefreshLayout(views.refresh)
        }
    }

    override fun onBackPressed() {
        // Back steps through the WebView's own history first and leaves the activity only when
        // there is none.
        if (binding?.webView?.canGoBack() == true) {
            binding?.webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun reloadPage() {
        binding?.also { views ->
            views.refresh.isRefreshing = false
            views.progress.visibility = View.VISIBLE
            views.webView.visibility = View.VISIBLE

            views.emptyContainer.visibility = View.GONE

            // Before the first onPageStarted this loads the starting address; after that it
            // reloads the current page, which may differ from inputUrl after navigation.
            if (currentUrl.isNullOrEmpty()) {
                loadUrl(inputUrl)
            } else {
                views.webView.reload()
            }
        }
    }

    /**
     * Resets the bar to a determinate 0 so ChromeClient progress updates start from empty.
     */
    private fun loadUrl(url: String) {
        binding?.also { views ->
            views.progress.isIndeterminate = false
            views.progress.progress = 0
            views.webView.visibility = View.VISIBLE
            views.webView.loadUrl(url)
        }
    }

    private inner class PageClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString() ?: return false
            val scheme = request.url?.scheme ?: return false

            // Returning false lets the WebView load http and https links itself; every other
            // scheme is consumed below by returning true.
            if (scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)) {
                return false
            }

            runCatching {
                // URI_INTENT_SCHEME parses intent: URIs into the Intent they describe; other
                // schemes become an ACTION_VIEW Intent for the URI.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Web content must not be able to target explicit components
                intent.component = null
                intent.selector = null
                val targetPackage = intent.`package`

                // True only when the Intent names a package that has a launch activity installed;
                // Intents without a package go to the fallback branch.
                val isPkg = targetPackage?.run { packageManager?.getLaunchIntentForPackage(this) } != null

                if (isPkg) {
                    startActivity(intent)
                } else {
                    // Fallback to browser_fallback_url
                    val fallback = intent.getStringExtra("browser_fallback_url")
                    // Without an http or https fallback URL the link is dropped, but still consumed.
                    val fallbackScheme = fallback?.let { Uri.parse(it).scheme }
                    if (fallback != null && (fallbackScheme.equals("https", ignoreCase = true) || fallbackScheme.equals("http", ignoreCase = true))) loadUrl(fallback)
                }
            }.onFailure {
                // Parse or launch failures retry with a plain VIEW Intent for the raw URI; a
                // failure there is swallowed too.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, request.url)) }
            }

            return true
        }

        override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
            Logger.debug("WebActivity", "Page started: $url")
            currentUrl = url
            binding?.progress?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.debug("WebActivity", "Page finished: $url")
            currentUrl = url
            binding?.progress?.visibility = View.INVISIBLE
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Logger.warn("WebActivity", "HTTP Error: ${request?.url} - ${errorResponse?.statusCode}")
            // Only main-frame errors touch state; failures of subresources such as images or
            // scripts are only logged.
            if (request?.isForMainFrame == true) {
                currentUrl = request.url?.toString()
                binding?.progress?.visibility = View.INVISIBLE
            }
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The animated setProgress overload exists only from API 24.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                binding?.progress?.setProgress(newProgress, true)
            } else {
                binding?.progress?.progress = newProgress
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Logger.debug("WebActivity", "WebView Console: ${consoleMessage.message()} (Source: ${consoleMessage.sourceId()}, Line: ${consoleMessage.lineNumber()})")
            return true
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            Logger.debug("WebActivity", "title=" + title)
            val host = view.url?.let { Uri.parse(it).host }
            binding?.also { views ->
                views.title.apply {
                    // An empty title, or one without spaces that contains a slash or dot, counts
                    // as a bare address: foo.bar/x falls back, while Page 1.0 has a space and is
                    // shown.
                    if (title.isEmpty() || (!title.contains(" ") &&
                                (title.contains("/") || title.contains(".")))
                    ) {
                        setTitle(inputTitle ?: getString(R.string.default_title))
                        subtitle = null
                        // This return leaves onReceivedTitle itself, so the host subtitle is not
                        // set.
                        return
                    }

                    this.title = title
                    // When showHostAsSubtitle is false the subtitle is left unchanged; otherwise
                    // it shows the host of the view's current URL.
                    if (showHostAsSubtitle) {
                        subtitle = host
                    }
                }
            }
        }
    }
}
