/*
 * Resolves a web address from the launching intent, builds the screen, sets up the WebView and
 * loads the page. The intent's data URI is used first, then the EXTRA_URL extra. pageClient
 * records the current address in lastUrl as pages start, finish or fail in the main frame.
 * loadPage reads lastUrl to choose between reloading and a first load, so pull-to-refresh reloads
 * the current page. chromeClient keeps the toolbar title, host subtitle and progress bar in step
 * with the page, and back presses step through the WebView history before the screen closes.
 */
package ir.caldenix.ui.web

import app.ui2.RootActivity
import app.databinding.ActivityWebViewBinding
import app.dialog2.showMessage
import app.image.loader.WindowInsetsUtils
import app.textselection.applyBottomInsetPadding
import app.web.listeners.WebActivityClickListener
import app.web.listeners.WebDialogClickListener
import app.web.listeners.WebDismissListener
import logging.AppLog
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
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
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import io.sentry.Sentry
import ir.caldenix.R

/**
 * Shows a web page in a WebView with a toolbar, a progress bar and pull-to-refresh.
 */
class WebActivity : RootActivity() {

  private var binding: ActivityWebViewBinding? = null
  private lateinit var inputUrl: String
  private var lastUrl: String? = null
  private var customTitle: String? = null // shown until the page provides a usable title.
  private var showHostAsSubtitle: Boolean = true

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(
    savedInstanceState: Bundle?
  ) {
    super.onCreate(savedInstanceState)

    intent.data?.let { data ->
      check(data.scheme.equals("https", true) || data.scheme.equals("http", true) || data.scheme.equals("app", true))
      var url = data.toString()
      if (url.startsWith("app", true)) {
        url = "https" + url.substring(3)
      }
      inputUrl = url
    } ?: run {
      // With neither a data URI nor the extra, the activity finishes and returns at once, so the
      // lateinit inputUrl is never read uninitialised.
      inputUrl = intent.getStringExtra(EXTRA_URL) ?: run {
        finish()
        return
      }
    }

    customTitle = intent.getStringExtra(EXTRA_TITLE)
    showHostAsSubtitle = intent.getBooleanExtra(EXTRA_SHOW_HOST_AS_SUBTITLE, true)

    // If inflation fails, the error goes to Sentry and a dialog is shown; binding stays null, so
    // the next line returns before any view setup.
    try {
      binding = ActivityWebViewBinding.inflate(layoutInflater)
      setContentView(binding!!.coordinator)
    } catch (t: Throwable) {
      Sentry.captureException(t)
      showMessage(this, R.string.web_view_load_error, WebDialogClickListener(this, 0))
        .apply { setOnDismissListener(WebDismissListener(this@WebActivity)) }.show()
    }

    val binding = binding ?: return

    // Initial title: the custom one if given, otherwise the default.
    val initialTitle = customTitle
    if (!initialTitle.isNullOrEmpty()) {
      binding.toolbar.apply {
        title = initialTitle
      }
    } else {
      binding.toolbar.apply {
        setTitle(R.string.web)
      }
    }

    binding.toolbar.setNavigationOnClickListener(WebActivityClickListener(this@WebActivity))
    // Pull-to-refresh goes through loadPage, which reloads once a page has started.
    binding.refresh.setOnRefreshListener { loadPage() }

    binding.webView.apply {
      settings.apply {
        // Core interactivity & content
        javaScriptEnabled = true
        javaScriptCanOpenWindowsAutomatically = true
        allowContentAccess = true
        setDomStorageEnabled(true)

        // Default cache strategy
        cacheMode = WebSettings.LOAD_DEFAULT

        mediaPlaybackRequiresUserGesture = false // Allow autoplay

        // Hardware layer for the WebView
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        // Allow mixed HTTP/HTTPS content
        mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
      }

      CookieManager.getInstance().apply {
        setAcceptThirdPartyCookies(binding.webView, true)
      }

      // pageClient and chromeClient are property initialisers, so they already exist when onCreate
      // runs even though they are declared further down.
      webViewClient = pageClient
      webChromeClient = chromeClient
      // The true argument also deletes the disk cache files, not just the in-memory cache.
      clearCache(true)
      clearHistory()
    }
    loadPage()
  }

  private fun loadPage() {
    val binding = binding ?: return

    // Reset the refresh indicator and show the page area before loading.
    binding.refresh.isRefreshing = false
    binding.progress.isVisible = true
    binding.webView.isVisible = true
    binding.loading.isVisible = false

    // Reload the last visited page, or load the initial URL if none was visited yet.
    val targetUrl = lastUrl?.takeIf { it.isNotEmpty() } ?: inputUrl

    binding.webView.apply {
      // Once pageClient has set lastUrl, a refresh calls reload(), which reloads the WebView's
      // current page rather than loading lastUrl by address.
      if (lastUrl != null && lastUrl!!.isNotEmpty()) {
        reload()
      } else {
        // Resets the bar to determinate at DEFAULT_VALUE (0), so onProgressChanged fills it from
        // empty.
        binding.progress.isIndeterminate = false
        binding.progress.progress = DEFAULT_VALUE
        isVisible = true
        loadUrl(targetUrl)
      }
    }
  }

  override fun onBackPressed() {
    // A null binding (failed inflation) counts as having no history, so back falls through to the
    // default behaviour.
    val canGoBack = binding?.webView?.canGoBack() ?: false
    if (canGoBack) {
      binding?.webView?.goBack()
    } else {
      super.onBackPressed()
    }
  }

  override fun onPostCreate(
    savedInstanceState: Bundle?
  ) {
    super.onPostCreate(savedInstanceState)
    WindowInsetsUtils.applyImmersiveMode(this)
    binding?.refresh?.applyBottomInsetPadding()
  }

  private val pageClient = object : WebViewClient() {

    override fun onPageStarted(
      webview: WebView,
      url: String,
      bitmap: Bitmap?
    ) {
      AppLog.d(TAG, "Page started: $url")
      // This callback, onPageFinished and main-frame HTTP errors all update lastUrl, and this is
      // what sends loadPage into its reload branch.
      lastUrl = url
      binding?.progress?.isVisible = true
    }

    override fun onPageFinished(
      view: WebView,
      url: String
    ) {
      AppLog.d(TAG, "Page finished: $url")
      lastUrl = url
      // isInvisible makes the view INVISIBLE rather than GONE, so it keeps its space in the
      // layout.
      binding?.progress?.isInvisible = true
    }

    override fun onReceivedHttpError(
      view: WebView,
      request: WebResourceRequest,
      errorResponse: WebResourceResponse
    ) {
      super.onReceivedHttpError(view, request, errorResponse)
      AppLog.e(TAG, "HTTP Error: ${request.url} - ${errorResponse.statusCode}")
      // Errors for subresources such as images or scripts are only logged; only a main-frame error
      // updates lastUrl and hides the progress bar.
      if (request.isForMainFrame) {
        lastUrl = request.url.toString()
        binding?.progress?.isInvisible = true
      }
    }

    override fun shouldOverrideUrlLoading(
      view: WebView?,
      request: WebResourceRequest?
    ): Boolean {
      // Returning false lets the WebView load the address itself, which happens for http and https
      // links and for a request without a URL or scheme.
      val url = request?.url?.toString() ?: return false
      val scheme = request.url.scheme ?: return false

      if (scheme.equals("https", true) || scheme.equals("http", true)) {
        return false
      }

      // Non-web schemes: open the target app, or the fallback URL when the app is missing.
      // If that fails, let the system handle the link.
      runCatching {
        // URI_INTENT_SCHEME parses intent: URIs into a full Intent. Clearing component and
        // selector and adding BROWSABLE means the link can pick a package and action but not an
        // exact component.
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        val packageName = intent.`package`
        // hasApp is true only when the intent names a package that has a launchable activity; a
        // link whose intent names no package takes the fallback branch.
        val hasApp = packageName != null && packageManager?.getLaunchIntentForPackage(packageName) != null

        if (hasApp) {
          startActivity(intent)
        } else {
          // The fallback is used only if it is an http or https address, and it opens in this
          // WebView.
          val fallback = intent.getStringExtra("browser_fallback_url")
            ?.takeIf { Uri.parse(it).scheme.let { s -> s.equals("https", true) || s.equals("http", true) } }
          if (fallback != null) {
            binding?.apply {
              progress.isIndeterminate = false
              progress.progress = DEFAULT_VALUE
              webView.apply { isVisible = true }.loadUrl(fallback)
            }
          }
        }
      }.onFailure {
        runCatching {
          startActivity(Intent(Intent.ACTION_VIEW, request.url))
        }
      }

      // Every non-web scheme returns true, so the WebView never tries to load one itself.
      return true
    }
  }

  private val chromeClient = object : WebChromeClient() {

    override fun onReceivedTitle(
      view: WebView,
      title: String
    ) {
      AppLog.d(TAG, "title=$title")
      val url = view.url
      // host is null when the WebView has no current URL.
      val host = url?.let(Uri::parse)?.host

      binding?.apply {
        // An empty title, or one without spaces that contains "/" or ".", is treated as unusable.
        val isGarbage = title.isEmpty() || !title.contains(" ") && (title.contains("/") || title.contains("."))
        if (isGarbage) {
          // Keep the custom title (if provided) on web-title garbage instead of overwriting.
          toolbar.title = customTitle ?: getString(R.string.web)
          toolbar.subtitle = null
        } else {
          toolbar.title = title
          // When disabled, the subtitle is left as it was.
          if (showHostAsSubtitle) {
            toolbar.subtitle = host
          }
        }
      }
    }

    override fun onProgressChanged(
      view: WebView,
      newProgress: Int
    ) {
      super.onProgressChanged(view, newProgress)
      // setProgress(Int, Boolean) with animation exists only from API 24 (N); older versions set
      // the value directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        binding?.progress?.setProgress(newProgress, true)
      } else {
        binding?.progress?.progress = newProgress
      }
    }

    override fun onConsoleMessage(
      consoleMessage: ConsoleMessage
    ): Boolean {
      AppLog.d(
        TAG,
        "WebView Console: ${consoleMessage.message()} (Source: ${consoleMessage.sourceId()}, Line: ${consoleMessage.lineNumber()})"
      )
      // Returning true marks the message as handled after it is written to AppLog.
      return true
    }
  }

  companion object {
    private const val TAG = "WebActivity"
    /**
     * Intent extra keys read in onCreate.
     */
    const val EXTRA_URL = "url"
    const val EXTRA_TITLE = "title"
    const val EXTRA_SHOW_HOST_AS_SUBTITLE = "show_host_as_subtitle"
    const val DEFAULT_VALUE = 0
    const val REQUEST_CODE = DEFAULT_VALUE

    /** The toolbar's navigation button acts as back: the page history first, then the screen. */
    @JvmStatic
    fun onViewClicked(activity: WebActivity) {
      activity.onBackPressed()
    }

  }
}
