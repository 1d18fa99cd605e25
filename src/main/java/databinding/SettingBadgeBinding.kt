/*
 * Keeps the icon, title, badge value and arrow of a badge setting row as fields. They are found by
 * id inside the root given to bind, and the caller inflates the row.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.R

/** Views of layout setting_badge: icon, title, badge value and the trailing arrow. */
class SettingBadgeBinding(
    @JvmField val root: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val badgeValue: TextView,
    @JvmField val arrow: ImageView,
) {
    companion object {
        /**
         * The lookups run once here, and callers reuse the fields afterwards.
         */
        @JvmStatic
        fun bind(root: View): SettingBadgeBinding = SettingBadgeBinding(
            root,
            root.findViewById(R.id.icon),
            root.findViewById(R.id.title),
            root.findViewById(R.id.badgeValue),
            root.findViewById(R.id.arrow),
        )
    }
}
