/*
 * Shows a list of answer choices as a vertical stack of ChoiceView children and maps each child
 * back to the caller's original choice position. The bindChoices and bindTextChoices methods clear
 * the old views and build one view per IndexedChoice, optionally in shuffled order. Each view
 * stores its IndexedChoice as its tag. The mark, result and burn methods find an item by raw index
 * in choiceItems and then its view with findViewWithTag. Selection, burned-choice and enable
 * queries read the state of the child views directly.
 */
package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.challenge.Choice
import app.choice.ChoicePromptType
import app.choice.ChoiceStyle
import app.choice2.ChoiceClickListener
import app.choice2.IndexedChoice
import app.choice2.revealAndBurn
import app.choice2.revealAndReset
import app.challenge.Audio
import ir.caldenix.R
import ir.caldenix.data.WebService
import ir.caldenix.uikit.widget.choice.ChoiceView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectableChoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    enum class SelectionMode {
        SINGLE_SELECT,
        MULTI_SELECT
    }

    /**
     * Kept in the same order as the children, because mutableSetOf keeps insertion order; it is
     * cleared and refilled together with the views on every bind.
     */
    private val choiceItems = mutableSetOf<IndexedChoice>()

    internal val selectionMode = SelectionMode.SINGLE_SELECT

    /**
     * Once any child exists, assigning a different style throws IllegalStateException, so set it
     * before binding; assigning the current value again is always allowed.
     */
    var choiceStyle: ChoiceStyle = ChoiceStyle.SELECT
        set(value) {
            if (field != value) {
                check(childCount == 0) { "choiceStyle should be set before bind()" }
                field = value
            }
        }

    var onSelectionChange: ((choice: IndexedChoice, entering: Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        clipToPadding = false
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.choice_divider)
    }

    /** Reconfigures the layout for a new set of [choices]. */
    fun bindChoices(
        choices: List<Choice>,
        displayPolicy: ChoicePromptType = ChoicePromptType.TEXT,
        shuffleEnabled: Boolean = false,
        showNumeric: Boolean = false,
    ) {
        // Views and items are reset together so that index lookups never find an item from an
        // earlier bind.
        removeAllViews()
        choiceItems.clear()

        val items = choices.mapIndexed { index, c ->
            IndexedChoice(index, c.text, c.tts)
        }.let { if (shuffleEnabled) it.shuffled() else it }

        choiceItems.addAll(items)
        for (item in choiceItems) {
            addChoiceView(item, displayPolicy)
        }
        // With showNumeric each text starts with the choice's number ("1. ").
        if (showNumeric) {
            // Numbers follow on-screen order after shuffling. For example, if raw indices are
            // shown as [2, 0, 1], raw choice 2 gets "1. ".
            children.filterIsInstance<ChoiceView>().forEachIndexed { position, view ->
                view.text = TextUtils.concat("${position + 1}. ", view.text)
            }
        }
    }

    fun addChoiceView(item: IndexedChoice, displayPolicy: ChoicePromptType) {
        // Since specifier is a non-null String, this throws only when the choice has no tts at
        // all.
        if (displayPolicy == ChoicePromptType.AUDIO && item.tts?.specifier == null) {
            throw IllegalStateException("ChoiceDisplayPolicy.AUDIO requires audio.")
        }
        val choiceView = ChoiceView(context, null, choiceStyle.styleAttr).apply {
            text = (HtmlCompat.fromHtml(item.text, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null))
            val audio = item.tts
            this.audio = (audio?.specifier?.let {
                ChoiceView.Audio(it, audio.offsetStart, audio.offsetEnd)
            })
            this.displayPolicy = displayPolicy
            // The tag is the link back from a view to its item, used by findViewWithTag and by the
            // selection and burned queries.
            tag = item
            setOnClickListener(ChoiceClickListener(this@SelectableChoiceLayout, this, item))
        }
        addView(choiceView)
    }

    /** Binds text-only choices. */
    fun bindTextChoices(choices: List<String>, shuffle: Boolean) {
        // The same reset as bindChoices, but with TEXT display, no audio and no numbering.
        removeAllViews()
        choiceItems.clear()

        val items = choices.mapIndexed { index, t ->
            IndexedChoice(index = index, text = t, tts = null)
        }.let { if (shuffle) it.shuffled() else it }

        choiceItems.addAll(items)
        for (item in choiceItems) {
            addChoiceView(item, ChoicePromptType.TEXT)
        }
    }

    fun setAnswerResult(targetIndex: Int, isCorrect: Boolean, playFeedback: Boolean) {
        // An index that is not bound returns silently. So does an item whose view is gone.
        val item = choiceItems.firstOrNull { it.rawIndex == targetIndex } ?: return
        val choiceView = findViewWithTag<ChoiceView>(item) ?: return
        // A correct result shakes the view only when playFeedback is set. An incorrect one just
        // changes state. Neither clears isSelected, unlike markCorrect and markIncorrect.
        if (isCorrect) {
            choiceView.state = ChoiceView.ChoiceState.CORRECT
            if (playFeedback) ChoiceView.animateShake(choiceView)
        } else {
            choiceView.state = ChoiceView.ChoiceState.INCORRECT
        }
    }

    /**
     * Marks the choice at [targetIndex] as correct, plays its feedback and
     * continues in the lifecycle scope of the view's owner.
     */
    fun markCorrect(targetIndex: Int) {
        val item = choiceItems.firstOrNull { it.rawIndex == targetIndex } ?: return
        val choiceView = findViewWithTag<ChoiceView>(item) ?: return
        choiceView.isSelected = false
        choiceView.state = ChoiceView.ChoiceState.CORRECT
        ChoiceView.animateShake(choiceView)
        // With no lifecycle owner attached, the coroutine is never started and the reveal step is
        // skipped. Otherwise it runs 200 ms later and is cancelled if the owner's scope ends
        // first.
        choiceView.findViewTreeLifecycleOwner()
            ?.lifecycleScope
            ?.launch {
                delay(200)
                revealAndBurn(choiceView)
            }
    }

    /**
     * Mirrors markCorrect without the shake, and resets the view after the delay instead of
     * burning it.
     */
    fun markIncorrect(targetIndex: Int) {
        val item = choiceItems.firstOrNull { it.rawIndex == targetIndex } ?: return
        val choiceView = findViewWithTag<ChoiceView>(item) ?: return
        choiceView.isSelected = false
        choiceView.state = ChoiceView.ChoiceState.INCORRECT
        choiceView.findViewTreeLifecycleOwner()
            ?.lifecycleScope
            ?.launch {
                delay(200)
                revealAndReset(choiceView)
            }
    }

    fun setChoicesEnabled(enabled: Boolean) {
        children
            .filterIsInstance<ChoiceView>()
            .forEach { cv ->
                if (cv.state == ChoiceView.ChoiceState.BURNED ||
                    cv.state == ChoiceView.ChoiceState.CONSUMED
                ) return@forEach
                cv.isEnabled = enabled
            }
    }

    /**
     * Returns burned items in on-screen order, not by raw index.
     */
    fun getBurnedOnes(): List<IndexedChoice> {
        return children
            .filterIsInstance<ChoiceView>()
            .filter { it.state == ChoiceView.ChoiceState.BURNED }
            .mapNotNull { it.tag as? IndexedChoice }
            .toList()
    }

    /**
     * Only the first selected child, in display order, is reported.
     */
    val selectedChoice: IndexedChoice?
        get() = children
            .filterIsInstance<ChoiceView>()
            .firstOrNull { it.isSelected }
            ?.tag as? IndexedChoice

    private val selectedView: ChoiceView?
        get() = children
            .filterIsInstance<ChoiceView>()
            .firstOrNull { it.isSelected }

    /**
     * Gives the position from the caller's original list, so it stays valid after shuffling.
     */
    val selectedIndex: Int?
        get() = selectedChoice?.rawIndex

    /**
     * Sets the BURNED state directly, with none of the delay or animation that markCorrect uses.
     */
    fun burnChoiceAt(rawIndex: Int) {
        val item = choiceItems.firstOrNull { it.rawIndex == rawIndex } ?: return
        val cv = findViewWithTag<ChoiceView>(item) ?: return
        cv.state = ChoiceView.ChoiceState.BURNED
    }
}

/** The position of the choice in the caller's list, before any shuffling. */
private val IndexedChoice.rawIndex: Int get() = index

/** Where the choice's audio is played from: its own source, or the file served for its id. */
private val Audio.specifier: String get() = src ?: WebService.getFileUrl(id)
