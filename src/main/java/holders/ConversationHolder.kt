package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import ir.caldenix.R
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.ui.media.AudioPlayerControlView

/** Views of the conversation playback screen (layout playback_conversation). */
class ConversationHolder(
    @JvmField val root: View,
    @JvmField val titleView: AppTextView,
    @JvmField val conversationView: ConversationView,
    @JvmField val prevButton: MaterialButton,
    @JvmField val nextButton: MaterialButton,
    @JvmField val playerView: AudioPlayerControlView,
) {
    val holderView: View get() = conversationView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ConversationHolder {
            val view = inflater.inflate(R.layout.playback_conversation, parent, false)
            if (attachToParent) parent?.addView(view)
            return ConversationHolder(
                view,
                view.findViewById(R.id.titleView),
                view.findViewById(R.id.conversationView),
                view.findViewById(R.id.prevButton),
                view.findViewById(R.id.nextButton),
                view.findViewById(R.id.playerView),
            )
        }
    }
}
