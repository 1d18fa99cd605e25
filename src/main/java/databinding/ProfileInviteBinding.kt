package databinding

import android.view.View
import android.widget.TextView
import ir.caldenix.R

/** Views of layout invite_item, one row of the invite screen: its label and its value. */
class ProfileInviteBinding(
    @JvmField val root: View,
    @JvmField val label: TextView,
    @JvmField val value: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ProfileInviteBinding =
            ProfileInviteBinding(view, view.findViewById(R.id.label), view.findViewById(R.id.value))
    }
}
