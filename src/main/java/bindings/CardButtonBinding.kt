/*
 * Holds the card button's row layout with its icon, title and second icon; inflate both builds the
 * row and adds it to the parent it is given.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ir.caldenix.R

/** The children of ir.caldenix.ui.button.CardButton (layout card_button, added to the card): title between two icons. */
class CardButtonBinding(
    private val rootView: LinearLayout,
    @JvmField val icon: ImageView,
    @JvmField val txtTitle: TextView,
    @JvmField val altIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CardButtonBinding {
            // Inflated unattached so that the call returns the row itself, not the parent, and the
            // cast to LinearLayout holds; addView then puts the row after the parent's other
            // children.
            val root = inflater.inflate(R.layout.card_button, parent, false) as LinearLayout
            parent.addView(root)
            return CardButtonBinding(
                root,
                root.findViewById(R.id.icon),
                root.findViewById(R.id.txt_title),
                root.findViewById(R.id.alt_icon),
            )
        }
    }
}
