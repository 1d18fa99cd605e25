/*
 * Keeps the views of a switched setting row: the item container layoutItem, the icon, title, value
 * text and switch. bind takes the SettingSwitchedView that holds the merged layout and looks up
 * each child by id once.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import ir.caldenix.uikit.R

/** Views of layout setting_switched, merged into a SettingSwitchedView. */
class SettingSwitchedBinding(
    @JvmField val root: View,
    @JvmField val layoutItem: View,
    @JvmField val imgIcon: ImageView,
    @JvmField val txtTitle: TextView,
    @JvmField val txtValue: TextView,
    @JvmField val switchView: SwitchMaterial,
) {
    companion object {
        /**
         * Unlike SettingSwitchBinding, the ids here come from the ui kit's R, and the row also
         * exposes its container.
         */
        @JvmStatic
        fun bind(view: View): SettingSwitchedBinding = SettingSwitchedBinding(
            view,
            view.findViewById(R.id.layoutItem),
            view.findViewById(R.id.imgIcon),
            view.findViewById(R.id.txtTitle),
            view.findViewById(R.id.txtValue),
            view.findViewById(R.id.switchView),
        )
    }
}
