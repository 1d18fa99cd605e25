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
import ir.caldenix.base.view.BadgeView
import androidx.viewbinding.ViewBindings

/**
 * Vertical LinearLayout that inflates its item layout into itself and binds its children once, at
 * construction.
 */
class QuestionItemView(context: Context, flags: Int) : LinearLayout(context, null, 0) {
    val binding: ItemBinding

    constructor(context: Context) : this(context, 0)

    init {
        orientation = VERTICAL
        dividerDrawable = ContextCompat.getDrawable(context, 2131231366)
        // Dividers are drawn only between children, not before the first or after the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        // Inflated with this as root, so the children attach directly. bind() must run after this.
        LayoutInflater.from(context).inflate(2131558754, this)
        binding = bind()
    }

    /**
     * Looks up each child in a fixed order. The first missing one stops the search and is named in
     * the exception, so no partial binding is ever returned.
     */
    private fun bind(): ItemBinding {
        // Id of the view being looked up, reported when it is missing
        var missingId = 2131362302
        val optionDefinition = ViewBindings.findChildViewById(this, 2131362302) as LinearLayout?
        if (optionDefinition != null) {
            missingId = 2131362499
            val optionAudio = ViewBindings.findChildViewById(this, 2131362499) as ImageView?
            if (optionAudio != null) {
                missingId = 2131362780
                val audioWaveForm = ViewBindings.findChildViewById(this, 2131362780) as FlexboxLayout?
                if (audioWaveForm != null) {
                    missingId = 2131363095
                    val optionText = ViewBindings.findChildViewById(this, 2131363095) as TextView?
                    if (optionText != null) {
                        missingId = 2131363132
                        val glossaryButton = ViewBindings.findChildViewById(this, 2131363132) as TextView?
                        if (glossaryButton != null) {
                            missingId = 2131363140
                            val completionTextContainer = ViewBindings.findChildViewById(this, 2131363140) as BadgeView?
                            if (completionTextContainer != null) {
                                missingId = 2131363178
                                val completionText = ViewBindings.findChildViewById(this, 2131363178) as TextView?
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
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * One player is shared by every instance. It is created on first access, and lazy's
         * default synchronized mode builds it at most once.
         */
        val audioPlayer: AudioPlayer by lazy(AudioPlayerInitializer())
    }
}
