// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

/**
 * The cover shown over a chapter while its page is being laid out. The page's script hides it
 * through the "LoadingView" interface once it has scrolled to the reading position.
 */
class LoadingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JavascriptInterface
    fun show() {
        post { visibility = View.VISIBLE }
    }

    @JavascriptInterface
    fun hide() {
        post { visibility = View.GONE }
    }
}
