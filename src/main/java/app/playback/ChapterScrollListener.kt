package app.playback

import com.gallelio.view.FolioWebView

/** Passes the chapter web view's scroll position (percent) to the fragment's debouncer. */
class ChapterScrollListener(private val fragment: ChapterFragment) : FolioWebView.ScrollListener {
    override fun onScrollChange(percent: Int) {
        fragment.scrollDebouncer?.submit(percent)
    }
}
