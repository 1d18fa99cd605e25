/*
 * Inflates the result dialog layout and exposes its icon, title, message and continue button.
 * inflate() inflates detached, optionally adds the view to parent, and looks each child up once by
 * id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.uikit.widget.button.ResultButton

/** Views of layout result_dialog: the result icon, title, message and the continue button. */
class ResultDialogBinding(
    @JvmField val root: View,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val message: TextView,
    @JvmField val continueButton: ResultButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ResultDialogBinding {
            val view = inflater.inflate(R.layout.result_dialog, parent, false)
            if (attachToParent) parent?.addView(view)
            // A missing id makes findViewById return null, which Kotlin rejects at the non-null
            // constructor parameter with a NullPointerException that names the parameter rather
            // than the resource.
            return ResultDialogBinding(
                view,
                view.findViewById(R.id.icon),
                view.findViewById(R.id.title),
                view.findViewById(R.id.message),
                view.findViewById(R.id.continue_button),
            )
        }
    }
}
