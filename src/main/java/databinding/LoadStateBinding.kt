/*
 * Keeps the progress bar, error text and retry button of a paged list's footer row as fields.
 * inflate creates the row, attaches it only on request and passes it to bind, which finds each
 * child by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import ir.caldenix.R

/** Views of layout load_state_row: the footer row of a paged list (progress, error text, retry). */
class LoadStateBinding(
    @JvmField val root: View,
    @JvmField val progressBar: ProgressBar,
    @JvmField val errorMsg: TextView,
    @JvmField val retryButton: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): LoadStateBinding = LoadStateBinding(
            view,
            view.findViewById(R.id.progressBar),
            view.findViewById(R.id.errorMsg),
            view.findViewById(R.id.retryButton),
        )

        /**
         * A null parent leaves the row unattached and without parent-derived LayoutParams.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadStateBinding =
            bind(inflater.inflate(R.layout.load_state_row, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
