/*
 * Inflates fragment_leitner_review and looks up its six views by ID, in the order of the
 * constructor's parameters. The private constructor means inflate is the only way to build this
 * holder, and a missing view stops inflation with a NullPointerException.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.yuyakaido.android.cardstackview.CardStackView
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingView

/**
 * Views of the Leitner review (layout fragment_leitner_review): the back and undo buttons, the
 * card stack, the loading view over it, and the still-learning (left) and know (right) buttons.
 */
class FragmentLeitnerReviewBinding private constructor(
    @JvmField val root: View,
    @JvmField val backButton: MaterialButton,
    @JvmField val undoButton: MaterialButton,
    @JvmField val cardStackView: CardStackView,
    @JvmField val loading: LoadingView,
    @JvmField val leftButton: MaterialButton,
    @JvmField val rightButton: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLeitnerReviewBinding {
            // The view is inflated detached; the next line adds it to the parent only when the
            // caller asks and a parent exists.
            val view = inflater.inflate(R.layout.fragment_leitner_review, parent, false)
            if (attachToParent) parent?.addView(view)
            // Each lookup's return type comes from the parameter it fills, so a view of another
            // class fails with ClassCastException rather than this NullPointerException.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The arguments are evaluated left to right, so if several IDs are missing, the error
            // names the first in this list, starting from back_button.
            return FragmentLeitnerReviewBinding(
                view,
                find(R.id.back_button),
                find(R.id.undo_button),
                find(R.id.card_stack_view),
                find(R.id.loading),
                find(R.id.left_button),
                find(R.id.right_button),
            )
        }
    }
}
