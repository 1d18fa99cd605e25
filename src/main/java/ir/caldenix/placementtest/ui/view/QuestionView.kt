package ir.caldenix.placementtest.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.model.quiz.Choice
import app.model.quiz.Question
import html.HtmlFormatter
import ir.caldenix.R

/**
 * Shows one placement-test question with its choices; the checked choice is the answer.
 */
class QuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val questionText: TextView
    private val choiceLayout: RadioGroup
    private var question: Question? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_question, this)
        questionText = findViewById(R.id.txt_question)
        choiceLayout = findViewById(R.id.choice_layout)
    }

    /**
     * A completed question shows its stored answer checked and takes no new selection.
     */
    fun bind(owner: LifecycleOwner, question: Question, completed: Boolean) {
        reset()
        this.question = question
        questionText.text = HtmlFormatter.fromHtml(question.text.orEmpty())
        question.choices?.forEach { choice ->
            val button = RadioButton(context)
            button.text = HtmlFormatter.fromHtml(choice?.text.orEmpty())
            choiceLayout.addView(button)
            if (completed) {
                button.isChecked = choice != null && choice.text == question.userAnswer
                button.isEnabled = false
            }
        }
    }

    /**
     * Index of the checked choice, or -1 when none is checked.
     */
    fun getSelectedChoiceIndex(): Int =
        choiceLayout.indexOfChild(choiceLayout.findViewById(choiceLayout.checkedRadioButtonId))

    /**
     * The bound question's choice at the checked index, or null when none is checked.
     */
    val selectedChoice: Choice?
        get() = question?.choices?.getOrNull(getSelectedChoiceIndex())

    fun setChoicesEnabled(enabled: Boolean) {
        for (i in 0 until choiceLayout.childCount) {
            choiceLayout.getChildAt(i).isEnabled = enabled
        }
    }

    /** The choices of the bound question are offered again with none checked. */
    fun refresh() {
        choiceLayout.clearCheck()
    }

    fun reset() {
        choiceLayout.clearCheck()
        choiceLayout.removeAllViews()
    }

    fun release() {
        reset()
    }
}
