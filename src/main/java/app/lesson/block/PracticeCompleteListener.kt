package app.lesson.block

import android.view.View
import databinding.PracticeBinding
import ir.caldenix.content.unit.ui.view.SentenceLayout

/** With every blank filled the choices give way to the next button. */
internal class PracticeCompleteListener(
    private val binding: PracticeBinding,
    private val fragment: PracticeFragment,
) : SentenceLayout.OnCompleteListener {
    override fun onComplete() {
        binding.choiceLayout.visibility = View.GONE
        binding.btnNext.visibility = View.VISIBLE
    }
}
