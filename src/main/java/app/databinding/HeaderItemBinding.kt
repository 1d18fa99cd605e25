package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView

/** Views of layout item_section_header: a section title of a sticky-header list. */
class HeaderItemBinding(
    @JvmField val root: View,
    @JvmField val titleView: TextView,
) {
    val titleText: AppTextView get() = titleView as AppTextView

    companion object {
        /** Inflated against [parent] for its layout params, not attached to it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): HeaderItemBinding {
            val root = inflater.inflate(R.layout.item_section_header, parent, false)
            return HeaderItemBinding(root, root.findViewById(R.id.titleView))
        }
    }
}
