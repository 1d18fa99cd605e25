package loader

import app.playback.ChapterFragment
import app.toast.ToastUtils
import com.gallelio.HtmlTask
import errors.ErrorIntentFactory

/** Receives a chapter's html: keeps it and draws the page; a failure is shown as a message. */
class ChapterLoadCallback(private val fragment: ChapterFragment) : HtmlTask.Callback {
    override fun onLoaded(html: String?, url: String?) {
        fragment.pageHtml = html
        fragment.setPlaybackChannelChecked(false)
    }

    override fun onLoadFailed(url: String?, error: Throwable?) {
        val context = fragment.activity
        if (error != null && context != null) {
            ToastUtils.showLongText(context, ErrorIntentFactory.getMessage(context, error))
        }
    }
}
