/*
 * Runs a conversation fill-in-the-blanks exercise. onItemLoaded shows the lines with blanks and a
 * set of choice buttons. Tapping a choice fills the selected blank and moves focus on; clearing a
 * blank resets its choice and brings the choices back. The sentence list is padded at the bottom
 * by the card view's height plus 16 dp, measured now or on the card's next layout. The continue
 * button records the item and opens its result screen.
 */
package app.lesson.block

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.challenge.Choice
import databinding.PracticeBinding
import factory.TranslationExercise
import app.textselection.applyBottomInsetPadding
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.BlankTextView
import ir.caldenix.uikit.widget.choice.ChoiceView
import kotlin.math.roundToInt
import learn.content.ConversationPractice
import app.challenge.ExampleBase
import text.model.StyledText
import spans.AnswerSpan
import app.image.loader.WindowInsetsUtils

class PracticeFragment : ContentUnitFragment<ConversationPractice>() {
  private lateinit var binding: PracticeBinding
  internal var data: ConversationPractice? = null
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = PracticeBinding.inflate(inflater, container, false)
    binding.run {
      continueButton.setOnClickListener(::onNextClick)
      sentenceLayout.run {
        sentenceViewFactory = TranslationExercise.TextViewFactory()
        onBlankSpanEventListener = BlankAnswerListener(binding)
        onCompleteListener = PracticeCompleteListener(binding, this@PracticeFragment)
      }
      choiceLayout.setOnChoiceClick(::onChoiceClick)
      // Keep the sentence layout content above the card view
      if (!cardView.isLaidOut || cardView.isLayoutRequested) {
        // Wait for layout to get height
        cardView.addOnLayoutChangeListener(SentencePaddingListener(binding, this@PracticeFragment))
      } else {
        sentenceLayout.setPadding(
          sentenceLayout.paddingLeft,
          sentenceLayout.paddingTop,
          sentenceLayout.paddingRight,
          cardView.height + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, requireLessonActivity().resources.displayMetrics
          ).roundToInt()
        )
      }
    }
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    WindowInsetsUtils.applyImmersiveMode(requireLessonActivity())
    binding.root.applyBottomInsetPadding()
  }

  override fun onItemLoaded(data: ConversationPractice) {
    this.data = data
    // update views
    val choices = data.choices.map { text -> Choice(text, null) }
    // update title
    viewModel.uiStateFlow.value.findStory(requireItemId())?.let { item ->
      binding.titleView.text = item.story.titleTl
    }
    // Configure choice layout
    binding.choiceLayout.run {
      this.choices = choices
      visibility = View.VISIBLE
    }
    // Configure sentence layout
    binding.sentenceLayout.run {
      // Each sentence group becomes one line: its joined text, with the person kept as metadata.
      val sentences = data.sentences.map { group ->
        StyledText(text = group.joinText(), metadata = group.person)
      }
      setSentences(sentences)
      focusBlank(false)
    }
    // Configure next button
    binding.btnNext.run {
      setMode(PracticeButton.PracticeButtonMode.NEXT)
      // The next button starts hidden, and onBlankCleared hides it again whenever an answer is
      // removed.
      visibility = View.GONE
    }
  }

  /** The tapped choice fills the selected blank; then the next empty blank, in any line, is selected. */
  private fun onChoiceClick(choice: ExampleBase) {
    // Focus moves on only when fillBlank reports that the choice was placed.
    if (binding.sentenceLayout.fillBlank(choice.text)) {
      binding.sentenceLayout.focusBlank(false)
    }
  }

  /** Counts the item as done and shows its result. */
  private fun onNextClick(view: View) {
    loadItemAndPractice()
    requireLessonActivity().openResultFragment(requireItemId())
  }

  private class BlankAnswerListener(private val binding: PracticeBinding) : BlankTextView.OnBlankEventListener<StyledText> {
    override fun onBlankSelected(view: BlankTextView<StyledText>, blank: AnswerSpan) {}

    override fun onBlankCleared(view: BlankTextView<StyledText>, blank: AnswerSpan, answer: String?) {
      // Deselect the choice that was just removed.
      var choiceView: ChoiceView? = null
      val choiceLayout = binding.choiceLayout
      for (i in 0 until choiceLayout.childCount) {
        val childAt = choiceLayout.getChildAt(i)
        // Only the first ChoiceView whose text has the same content as the cleared answer is
        // reset. If none matches, no choice is reset, but the choices are still shown and the next
        // button is hidden.
        if (childAt is ChoiceView && childAt.text.contentEquals(answer)) {
          choiceView = childAt
          break
        }
      }
      choiceView?.state = ChoiceView.ChoiceState.NORMAL
      choiceLayout.visibility = View.VISIBLE
      binding.btnNext.visibility = View.GONE
    }

    override fun onBlankChanged(view: BlankTextView<StyledText>, blank: AnswerSpan, previous: String?) {}
  }

  private class SentencePaddingListener(private val binding: PracticeBinding, private val fragment: PracticeFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
      // The listener removes itself, so the padding is set once, from the card's (v) height after
      // its first layout change.
      v.removeOnLayoutChangeListener(this)
      binding.sentenceLayout.run {
        setPadding(
          paddingLeft,
          paddingTop,
          paddingRight,
          v.height + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, fragment.requireLessonActivity().resources.displayMetrics
          ).roundToInt()
        )
      }
    }
  }
}
