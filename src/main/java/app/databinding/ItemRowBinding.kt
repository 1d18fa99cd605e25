/*
 * Inflates one lesson row and resolves its views. inflate() never attaches the row: parent only
 * supplies layout parameters, so the caller must add root itself. Each child goes through find(),
 * which throws NullPointerException naming the missing resource.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.content.course.ui.view.DownloadButton

/**
 * One row of the lesson list (layout item_lesson): the lesson's icon, number, titles and score, and
 * the download button of its media.
 */
class ItemRowBinding private constructor(
    val root: View,
    val icon: ImageView,
    val numberText: TextView,
    val titleText: TextView,
    val subtitleText: TextView,
    val scoreText: TextView,
    val stateView: DownloadButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ItemRowBinding {
            val view = inflater.inflate(R.layout.item_lesson, parent, false)
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // root stays a plain View, so no cast is applied to it, unlike the story row binding.
            return ItemRowBinding(
                view,
                find(R.id.icon),
                find(R.id.number_text),
                find(R.id.title_text),
                find(R.id.subtitle_text),
                find(R.id.score_text),
                find(R.id.state_view),
            )
        }
    }
}
