package itembinding

import android.view.LayoutInflater
import android.view.ViewGroup
import ir.caldenix.R
import ir.caldenix.uikit.widget.listitem.ListItemCardView

/** Views of layout item_story, one story card added to its parent list. */
class ItemStoryBinding private constructor(
    @JvmField val root: ListItemCardView,
    @JvmField val card: ListItemCardView,
) {
    companion object {
        /** Inflates the card and adds it to parent. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ItemStoryBinding {
            val card = inflater.inflate(R.layout.item_story, parent, false) as ListItemCardView
            parent.addView(card)
            return ItemStoryBinding(card, card)
        }
    }
}
