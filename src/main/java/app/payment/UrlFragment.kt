package app.payment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.billing.Plan
import app.routing.AppGson

/**
 * Shows the page at the "url" argument; links it opens stay in the same view. The page reaches the app through the
 * `androidUserActions` bridge, the name the app's other purchase pages call (SessionWebActivity, VideoActivityBase).
 */
class UrlFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(this, "androidUserActions")
        requireArguments().getString("url")?.let(webView::loadUrl)
        return webView
    }

    /** The page picked [plan] (the plan's JSON); the host asks for its invoice with the page's promo code, if any. */
    @JavascriptInterface
    fun subscribe(plan: String, promoCode: String?) {
        val host = activity as? PaymentBaseActivity ?: return
        val picked = AppGson.fromJson(Plan::class.java, plan)
        host.runOnUiThread { host.subscribe(picked, promoCode?.takeIf { it.isNotBlank() }) }
    }
}
