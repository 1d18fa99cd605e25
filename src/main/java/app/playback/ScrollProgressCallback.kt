package app.playback

import androidx.core.util.Consumer

/** Takes the chapter's scroll position (percent) once scrolling has settled, and stores the reading position. */
class ScrollProgressCallback(private val fragment: ChapterFragment) : Consumer<Int> {
    override fun accept(percent: Int) {
        fragment.spanOffset = percent
        fragment.requestFirstVisibleSpan()
    }
}
