/*
 * Holds the views of one story card as fields. Only inflate builds an instance: the layout's root
 * must be a MaterialCardView, which becomes the root field, and the six children are then found by
 * id in that card. The card is attached to parent only when asked.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import ir.caldenix.R
import ir.caldenix.core.ui.icon.MaterialIconView

/** Views of layout item_story_card: one story card of the lesson dashboard. */
class StoryItemBinding(
    @JvmField val root: MaterialCardView,
    @JvmField val title: TextView,
    @JvmField val start: TextView,
    @JvmField val progressLayout: View,
    @JvmField val progress: CircularProgressIndicator,
    @JvmField val score: TextView,
    @JvmField val icon: MaterialIconView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StoryItemBinding {
            // The cast throws ClassCastException if the layout's root is any other view type.
            // Inflating against parent still gives the card LayoutParams that fit parent.
            val root = inflater.inflate(R.layout.item_story_card, parent, false) as MaterialCardView
            if (attachToParent) parent?.addView(root)
            return StoryItemBinding(
                root,
                root.findViewById(R.id.title),
                root.findViewById(R.id.start),
                root.findViewById(R.id.progressLayout),
                root.findViewById(R.id.progress),
                root.findViewById(R.id.score),
                root.findViewById(R.id.icon),
            )
        }
    }
}
