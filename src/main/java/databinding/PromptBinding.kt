/*
 * Keeps the icon and title of a prompt view as fields. bind takes the PromptView that the layout
 * was merged into and finds both children in it by id.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.uikit.R

/** Views of layout prompt, merged into a PromptView. */
class PromptBinding(
    @JvmField val root: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PromptBinding = PromptBinding(
            view,
            view.findViewById(R.id.icon),
            view.findViewById(R.id.title),
        )
    }
}
