/*
 * Inflates item_grammar_info and looks up its two text views by ID. The root is added to the
 * parent only when the caller asks and a parent exists.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.caldenix.R

/** Views of layout item_grammar_info: one grammar topic row (source-language and target-language titles). */
class GrammarInfoItemBinding(
    @JvmField val root: View,
    @JvmField val tagTextView: TextView,
    @JvmField val valueTextView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GrammarInfoItemBinding {
            // The root is inflated detached so that it can be added conditionally on the next
            // line.
            val root = inflater.inflate(R.layout.item_grammar_info, parent, false)
            if (attachToParent) parent?.addView(root)
            // The lookups are not checked, so each field holds whatever findViewById returns for
            // its ID.
            return GrammarInfoItemBinding(root, root.findViewById(R.id.tagTextView), root.findViewById(R.id.valueTextView))
        }
    }
}
