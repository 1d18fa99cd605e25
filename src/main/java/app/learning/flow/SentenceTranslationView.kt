/*
 * Shows a styled sentence through BlankTextView, with a translation line that can be hidden and a
 * speaker status icon. setData binds the sentence and looks up the child views on its first call.
 * translationVisible and setAudioPlaying only change views that setData has already found.
 */
package app.learning.flow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.lesson.block.getSpeakerIcon
import ir.caldenix.content.unit.ui.view.BlankTextView
import text.model.StyledText
import ir.caldenix.R

class SentenceTranslationView @JvmOverloads constructor(
    context: Context,
    defStyleAttr: Int = 0
) : BlankTextView<StyledText>(context, null, 0) {
    /**
     * The layout and text view ids are set as the view is built, so they are in place before any
     * setData call.
     */
    init {
        layoutId = R.layout.sentence_translation_view
        textViewId = R.id.main_text
    }

    private var translationContainer: View? = null
    private var translationText: TextView? = null
    private var statusIcon: ImageView? = null
    var translationVisible: Boolean = false
        set(value) {
            // Only a real change touches the view. Before the first bind translationText is still
            // null, so the stored value is applied in setData instead.
            if (field != value) {
                field = value
                translationText?.visibility = if (value) VISIBLE else GONE
            }
        }

    override fun setData(sentence: StyledText) {
        super.setData(sentence)
        // Child views are looked up once, on the first bind.
        if (translationContainer == null) {
            translationContainer = findViewById(R.id.translation_container)
            translationText = findViewById<TextView>(R.id.translation)?.apply {
                visibility = if (translationVisible) VISIBLE else GONE
            }
            statusIcon = findViewById<ImageView>(R.id.status_icon)
        }
        // A null tag leaves the current translation text unchanged.
        sentence.tag?.let { translationText!!.text = it }
        // metadata must be non-null here, or the !! throws.
        statusIcon!!.setImageResource(sentence.metadata!!.getSpeakerIcon())
    }

    /** Marks the sentence as playing (its status icon activated) or not. */
    fun setAudioPlaying(playing: Boolean) {
        statusIcon?.isActivated = playing
    }
}
