/*
 * Carries the views of one reader chapter page, passed in already built, as fields Java reads
 * directly; the RelativeLayout is the root.
 */
package ir.caldenix.databinding

import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.gallelio.view.FolioWebView
import com.gallelio.view.LoadingProgressBar
import com.gallelio.view.WebViewPager

/** Views of layout chapter (one chapter page of the reader). */
class ChapterBinding(
    @JvmField val rootLayout: RelativeLayout,
    @JvmField val dummyView: View,
    @JvmField val webView: FolioWebView,
    @JvmField val loadingBar: LoadingProgressBar,
    @JvmField val viewPager: WebViewPager
) : ViewBinding {
    /**
     * Callers attaching the page get rootLayout here.
     */
    override fun getRoot(): View = rootLayout
}
