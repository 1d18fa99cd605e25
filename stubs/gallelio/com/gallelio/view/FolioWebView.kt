// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.app.Activity

/**
 * The web view that shows one chapter. It reports its vertical scroll as a percentage of the
 * chapter to the listener, and takes the page count from the page's script in horizontal mode.
 */
class FolioWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    fun interface ScrollListener {
        fun onScrollChange(percent: Int)
    }

    @JvmField
    var folioActivity: Activity? = null

    @JvmField
    var scrollListener: ScrollListener? = null

    @JvmField
    var horizontalPageCount = 0

    fun setFolioActivityCallback(activity: Activity?) {
        folioActivity = activity
    }

    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    @JavascriptInterface
    fun setHorizontalPageCount(count: Int) {
        horizontalPageCount = count
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val range = (contentHeight * scale).toInt() - height
        val percent = if (range > 0) (t * 100 / range).coerceIn(0, 100) else 0
        scrollListener?.onScrollChange(percent)
    }
}
