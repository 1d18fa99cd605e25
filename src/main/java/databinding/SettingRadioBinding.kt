/*
 * Holds the title, value text, divider and settings icon of a radio setting row. bind receives the
 * SettingRadioView that the layout was merged into and finds each child in it by id.
 */
package databinding

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.uikit.R

/** Views of layout setting_radio, merged into a SettingRadioView. */
class SettingRadioBinding(
    @JvmField val root: View,
    @JvmField val title: CheckedTextView,
    @JvmField val txtValue: TextView,
    @JvmField val divider: View,
    @JvmField val settings: ImageView,
) {
    companion object {
        /**
         * title is a CheckedTextView, so it carries a checked state of its own.
         */
        @JvmStatic
        fun bind(view: View): SettingRadioBinding = SettingRadioBinding(
            view,
            view.findViewById(R.id.title),
            view.findViewById(R.id.txtValue),
            view.findViewById(R.id.divider),
            view.findViewById(R.id.settings),
        )
    }
}
