package placementtest.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ir.caldenix.R

/**
 * Views of layout removable_item, merged into a RemovableItemView: the title, the list of items
 * and the remove button.
 */
class RemovableItemBinding private constructor(
    @JvmField val root: ViewGroup,
    @JvmField val title: TextView,
    @JvmField val items: LinearLayout,
    @JvmField val remove: View,
) {
    companion object {
        /** Inflates the merge layout into parent, which becomes the root. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): RemovableItemBinding {
            inflater.inflate(R.layout.removable_item, parent)
            fun <T : View> find(id: Int): T = parent.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
            return RemovableItemBinding(parent, find(R.id.title), find(R.id.items), find(R.id.remove))
        }
    }
}
