package headerbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.caldenix.R

/** Views of layout header_item: the title of a sticky list header. */
class HeaderItemBinding private constructor(
    @JvmField val root: View,
    @JvmField val title: TextView,
) {
    companion object {
        /** Inflates the header for parent without attaching it; the list attaches it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): HeaderItemBinding {
            val view = inflater.inflate(R.layout.header_item, parent, false)
            val title = view.findViewById<TextView>(R.id.title)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title))
            return HeaderItemBinding(view, title)
        }
    }
}
