package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.R
import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.placementtest.ui.view.QuestionView
import ir.caldenix.ui.loading.LoadingMaster

/**
 * Views of the placement question screen (layout fragment_question): the toolbar, the loading
 * master holding the question view, and the answer button.
 */
class QuestionBinding private constructor(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val master: LoadingMaster,
    @JvmField val questionView: QuestionView,
    @JvmField val button: LoadingButton,
) {
    /** The answer button, under the name the submit handler uses. */
    val submitButton: LoadingButton get() = button

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): QuestionBinding {
            val view = inflater.inflate(R.layout.fragment_question, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): QuestionBinding {
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return QuestionBinding(view, find(R.id.toolbar), find(R.id.master), find(R.id.questionView), find(R.id.button))
        }
    }
}
