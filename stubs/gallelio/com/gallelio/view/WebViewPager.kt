// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

/**
 * The horizontal page strip over a chapter's web view: the page's script tells it how many pages
 * the chapter has in horizontal mode and which one is shown.
 */
class WebViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JvmField
    var pageCount = 0

    @JvmField
    var currentItem = 0

    @JavascriptInterface
    fun setHorizontalPageCount(count: Int) {
        pageCount = count
    }

    @JavascriptInterface
    fun setCurrentPage(page: Int) {
        currentItem = page
    }

    /** Shows the given page; the app moves back to the first page with it. */
    fun setCurrentItem(item: Int) {
        currentItem = item
    }
}
