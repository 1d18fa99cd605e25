/*
 * Holds the icon, title, value text and sync icon of a sync setting row. They are found by
 * snake_case id inside the SettingSyncView given to bind.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.uikit.R

/** Views of layout setting_sync, merged into a SettingSyncView. */
class SettingSyncBinding(
    @JvmField val root: View,
    @JvmField val imgIcon: ImageView,
    @JvmField val txtTitle: TextView,
    @JvmField val txtValue: TextView,
    @JvmField val imgSync: ImageView,
) {
    companion object {
        /**
         * Field names are camelCase while the layout ids are snake_case, so for example imgSync is
         * read from img_sync.
         */
        @JvmStatic
        fun bind(view: View): SettingSyncBinding = SettingSyncBinding(
            view,
            view.findViewById(R.id.img_icon),
            view.findViewById(R.id.txt_title),
            view.findViewById(R.id.txt_value),
            view.findViewById(R.id.img_sync),
        )
    }
}
