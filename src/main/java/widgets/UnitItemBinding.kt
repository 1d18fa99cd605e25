package widgets

import android.view.View
import android.widget.TextView
import ir.caldenix.R

/** Views of layout unit_item: one practice unit row with its title. */
class UnitItemBinding(
    @JvmField val root: View,
    @JvmField val title: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): UnitItemBinding = UnitItemBinding(view, view.findViewById(R.id.title))
    }
}
