/*
 * A vertical LinearLayout for one question option, which inflates its layout into itself, draws a
 * divider between children and binds its child views once during init. Binding looks up each
 * required child by id in a fixed order and throws on the first one missing. A companion holds one
 * AudioPlayer shared by every instance, which the click listeners in this package use for
 * playback.
 */
package app.ui.actions

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.files.AudioPlayer
import com.google.android.flexbox.FlexboxLayout
import app.databinding.ItemBinding
import ir.caldenix.R
import ir.caldenix.base.view.BadgeView
import androidx.viewbinding.ViewBindings

class QuestionItemView(context: Context, flags: Int) : LinearLayout(context, null, 0) {
    val binding: ItemBinding

    constructor(context: Context) : this(context, 0)

    init {
        orientation = VERTICAL
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.question_divider)
        showDividers = SHOW_DIVIDER_MIDDLE
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // in bind find them inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_question_item, this)
        // bind must run after inflate; before it the children don't exist and the first lookup
        // would fail.
        binding = bind()
    }

    private fun bind(): ItemBinding {
        // Id of the view being looked up, reported when it is missing
        var missingId = R.id.option_definition
        val optionDefinition = ViewBindings.findChildViewById(this, R.id.option_definition) as LinearLayout?
        if (optionDefinition != null) {
            missingId = R.id.picture
            val optionAudio = ViewBindings.findChildViewById(this, R.id.picture) as ImageView?
            if (optionAudio != null) {
                missingId = R.id.audio_wave_form
                val audioWaveForm = ViewBindings.findChildViewById(this, R.id.audio_wave_form) as FlexboxLayout?
                if (audioWaveForm != null) {
                    missingId = R.id.option_text
                    val optionText = ViewBindings.findChildViewById(this, R.id.option_text) as TextView?
                    if (optionText != null) {
                        missingId = R.id.glossary_button
                        val glossaryButton = ViewBindings.findChildViewById(this, R.id.glossary_button) as TextView?
                        if (glossaryButton != null) {
                            missingId = R.id.completion_text_container
                            val completionTextContainer = ViewBindings.findChildViewById(this, R.id.completion_text_container) as BadgeView?
                            if (completionTextContainer != null) {
                                missingId = R.id.completion_text
                                val completionText = ViewBindings.findChildViewById(this, R.id.completion_text) as TextView?
                                if (completionText != null) {
                                    return ItemBinding(
                                        this,
                                        optionDefinition,
                                        optionAudio,
                                        audioWaveForm,
                                        optionText,
                                        glossaryButton,
                                        completionTextContainer,
                                        completionText
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reaching here means the view named by missingId was not found; if picture is missing,
        // missingId was set to R.id.picture just before that lookup, so its resource name goes
        // into the message.
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * lazy creates the player on first access and, in its default synchronized mode, only
         * once, even across threads.
         */
        val audioPlayer: AudioPlayer by lazy(AudioPlayerInitializer())
    }
}
