package app.profile.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ir.caldenix.support.R
import markup.toSpannedWithGetter
import support.Faq

/**
 * One FAQ entry opened from the FAQ tabs: its question and its answer, read from the "question"
 * argument. Links in the answer can be followed.
 */
class FaqFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.faq_question, container, false)
        val faq = arguments?.getSerializable("question") as Faq?
        view.findViewById<TextView>(R.id.faq_question_text).text =
            faq?.getQuestion?.toSpannedWithGetter(view.context, null)
        view.findViewById<TextView>(R.id.faq_answer_text).apply {
            text = faq?.getAnswer?.toSpannedWithGetter(view.context, null)
            movementMethod = LinkMovementMethod.getInstance()
        }
        return view
    }
}
