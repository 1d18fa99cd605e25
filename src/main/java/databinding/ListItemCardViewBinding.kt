/*
 * Keeps the card content's views, looked up by id once, so callers use fields instead of repeated
 * searches. inflate creates the layout, optionally attaches it, and passes its root to bind; bind
 * alone serves a root inflated elsewhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.core.ui.icon.MaterialIconView
import ir.caldenix.uikit.R

/** Views of layout list_item_card_content (list_item_card_view is the reading screen), added as the only child of a ListItemCardView. */
class ListItemCardViewBinding(
    @JvmField val root: View,
    @JvmField val iconView: MaterialIconView,
    @JvmField val titleView: TextView,
    @JvmField val txtSubtitle: TextView,
    @JvmField val badgeView: TextView,
    @JvmField val trailingIcon: ImageView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ListItemCardViewBinding = ListItemCardViewBinding(
            view,
            view.findViewById(R.id.iconView),
            view.findViewById(R.id.titleView),
            view.findViewById(R.id.txtSubtitle),
            view.findViewById(R.id.badgeView),
            view.findViewById(R.id.trailingIcon),
        )

        /**
         * The layout is inflated against parent without attaching, so the root's layout_
         * attributes become LayoutParams that fit parent. addView attaches the root only when
         * asked, and a null parent attaches nothing.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemCardViewBinding =
            bind(inflater.inflate(R.layout.list_item_card_content, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
