package app.databinding

import android.view.View
import ir.caldenix.content.learning.ui.view.PracticeButton

/** The binding of a layout whose root is the practice button itself. */
class PracticeButtonBinding(@JvmField val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View): PracticeButtonBinding = PracticeButtonBinding(view as PracticeButton)
    }
}
