package app.learn.ui

import app.databinding.PracticeItemBinding
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.uikit.widget.prompt.PromptView

/**
 * The views of a match challenge as [PracticeItemBinding.inflateInto] finds them: the button, the
 * prompt and the two columns (from in imageView, to in textView).
 */
class MatchViews(binding: PracticeItemBinding) {
    val rootView = binding.rootView as PracticeButton
    val imageView = binding.imageView as SelectableChoiceLayout
    val titleView = binding.titleView as PromptView
    val textView = binding.textView as SelectableChoiceLayout
}
