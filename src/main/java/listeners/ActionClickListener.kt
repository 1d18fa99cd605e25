package listeners

import android.view.View
import ir.caldenix.reader.ui.view.ShelfView

/**
 * The area around a shelf book's action button: a tap there is a tap on the button. [kind] names
 * the caller's case (6 for the shelf row).
 */
class ActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        (target as ShelfView.DownloadViewHolder).binding.actionButton.performClick()
    }
}
