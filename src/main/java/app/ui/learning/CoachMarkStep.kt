/*
 * Shows one-time coach-mark balloons above an anchor view, each constant carrying a title, a body
 * text, an optional top layout and a hit-count threshold. open first reads a private preferences
 * file, where a boolean keyed by the constant's name marks a step as already shown and an int
 * keyed by name plus "_hit_count" counts calls. It then builds a Balloon, fills in the texts and
 * step counter, and wires the close and next buttons. The step is marked shown as soon as the last
 * screen of a run is displayed, not when the user dismisses it.
 */
package app.ui.learning

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import app.locale.LocaleConfig
import app.locale.TextFormatter
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import colors.ColorResolver
import ir.caldenix.glossary.R

/**
 * Enum containing identifiers for each step of coach mark.
 *
 */
enum class CoachMarkStep(
        @param:StringRes private val titleResId: Int,
        @param:StringRes private val textResId: Int,
        @param:LayoutRes private val topLayoutId: Int,
        private val hitCount: Int) {
    /**
     * A hit count of 0 skips counting, so the step appears on the first call to open.
     */
    COACH_MARK_OPEN_GLOSSARY_BY_LONG_PRESS(R.string.Please_long_press_on_word, R.string.Press_and_hold_to_find_meaning_of_word, R.layout.view_coach_mark_glossary_by_long_press, 0),
    COACH_MARK_OPEN_WORD_IN_CONTEXT_BY_LONG_PRESS(R.string.coach_mark_word_in_context_title, R.string.Press_and_hold_to_change_word_context, R.layout.view_coach_mark_word_in_context_by_long_press, 1),
    /**
     * A hit count of 3 makes the first two calls only bump the stored counter, so the balloon
     * appears on the third call.
     */
    COACH_MARK_READING_BOOK1(R.string.Why_changing_your_context, R.string.to_translate_word_correctly, 0, 3),
    COACH_MARK_READING_BOOK2(R.string.Why_changing_your_context, R.string.coach_mark_reading_book2_text, 0, 0),
    COACH_MARK_READING_BOOK3(R.string.Why_changing_your_context, R.string.coach_mark_reading_book3_text, 0, 0),
    COACH_MARK_READING_BOOK4(R.string.Why_changing_your_context, R.string.coach_mark_reading_book4_text, 0, 0),
    COACH_MARK_READING_BOOK5(R.string.Why_changing_your_context, R.string.coach_mark_reading_book5_text, 0, 0),
    COACH_MARK_READING_BOOK6(R.string.Why_changing_your_context, R.string.coach_mark_reading_book6_text, 0, 0),
    COACH_MARK_READING_BOOK7(R.string.Why_changing_your_context, R.string.coach_mark_reading_book7_text, 0, 0);

    /**
     * open coach mark indicating one or multiple actions.
     *
     * @param lifecycle lifecycle which is responsible to manage the open window.
     * @param anchor    [View] to show coach mark up of that.
     */
    fun open(lifecycle: LifecycleOwner, anchor: View) {
        // The public entry always runs a single-screen sequence with no next listener, so the
        // counter text is hidden, only the close button shows, and the shown flag is stored.
        open(lifecycle, anchor, 0, 1, null)
    }

    private fun open(lifecycleOwner: LifecycleOwner?, anchor: View,
                     current: Int, total: Int,
                     listener: View.OnClickListener?) {
        val context: Context = anchor.context
        val pref: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // Once this flag is true the step never opens again.
        if (pref.getBoolean(
                        name, false)) {
            return
        }
        if (hitCount > 0) {
            // This local shadows the field: it is the stored count plus this call, while
            // this.hitCount is the threshold.
            val hitCount: Int = pref.getInt("${name}_hit_count", 0) + 1
            // Past the threshold nothing is shown and the counter is no longer written.
            if (hitCount > this.hitCount) {
                return
            }
            val editor: SharedPreferences.Editor = pref.edit()
            editor.putInt("${name}_hit_count", hitCount)
            // commit writes synchronously, so the new count is on disk before the early return
            // below.
            editor.commit()
            // With threshold 3, stored counts 1 and 2 return here and count 3 falls through to
            // show the balloon.
            if (hitCount < this.hitCount) {
                return
            }
        }
        val outValue = TypedValue()
        context.resources.getValue(R.dimen.coach_mark_padding_right_ratio, outValue, true)
        val balloonBuilder: Balloon.Builder = Balloon.Builder(context)
        balloonBuilder.setIsVisibleArrow(false)
        balloonBuilder.setIsVisibleOverlay(true)
        balloonBuilder.setOverlayColor(ColorResolver.resolve(context, R.attr.primaryAccentColor))
        balloonBuilder.setBackgroundColor(ColorResolver.resolve(context, R.attr.coachMarkTextColor))
        balloonBuilder.setLayout(R.layout.coach_mark)
        balloonBuilder.setCornerRadius(context.resources.getDimension(R.dimen.coach_mark_text_size))
        balloonBuilder.elevation = context.resources.getDimension(R.dimen.coach_mark_arrow_size)
        balloonBuilder.setMarginLeft(context.resources.getDimensionPixelSize(R.dimen.coach_mark_padding))
        balloonBuilder.setMarginRight(context.resources.getDimensionPixelSize(R.dimen.coach_mark_padding))
        // Later screens of a run fade in, and the first screen uses OVERSHOOT; setBalloonAnimation
        // turns focus off for CIRCULAR.
        balloonBuilder.setBalloonAnimation(if (current > 0) BalloonAnimation.FADE else BalloonAnimation.OVERSHOOT)
        balloonBuilder.setDismissWhenClicked(false)
        balloonBuilder.setWidthRatio(0.9f)
        balloonBuilder.setDismissWhenTouchOutside(false)
        balloonBuilder.setFocusable(false)
        // A null owner is passed through when open is called without a lifecycle.
        balloonBuilder.lifecycleOwner = lifecycleOwner
        val balloon = balloonBuilder.build()
        // The title, content, steps, close and next views looked up below all come from this
        // content view of R.layout.coach_mark.
        val contentView: View = balloon.getContentView()

        // Inflate the optional top layout into the balloon's top container.
        if (topLayoutId != 0) {
            LayoutInflater.from(context).inflate(topLayoutId,
                    contentView.findViewById(R.id.BalloonTop))
        }
        // The balloon is shown before its texts and buttons are filled, so those views are set
        // while it is already on screen.
        balloon.showAlignTop(anchor)
        val textTitle: TextView = contentView.findViewById(R.id.BalloonTitleText)
        textTitle.setText(titleResId)
        val textContent: TextView = contentView.findViewById(R.id.BalloonContentText)
        textContent.setText(textResId)
        val stepsText: TextView = contentView.findViewById(R.id.BalloonStepsText)
        // For example, current 0 and total 3 format the string with 1 and 3, which is then passed
        // through TextFormatter in the default language.
        if (total > 1) {
            val formula: String = context.getString(R.string.Format_Current_Of_Total, current + 1,
                    total)
            stepsText.setText(TextFormatter.format(formula, LocaleConfig.defaultLanguage))
            stepsText.setVisibility(View.VISIBLE)
        } else {
            stepsText.setVisibility(View.GONE)
        }
        val closeButton: View = contentView.findViewById(R.id.BalloonCloseButton)
        // Close appears only on the last screen and next only on the others, so exactly one of the
        // two is visible.
        closeButton.setVisibility(if (current == total - 1) View.VISIBLE else View.GONE)
        closeButton.setOnClickListener { balloon.dismiss() }
        val nextButton: View = contentView.findViewById(R.id.BalloonNextButton)
        // The step itself is stored as a tag on the next button, so the listener can read which
        // step was tapped from the view it receives.
        nextButton.setTag(R.id.BalloonCoachMarkStep, this)
        nextButton.setVisibility(if (current < total - 1) View.VISIBLE else View.GONE)
        nextButton.setOnClickListener {
            // The balloon is dismissed before the listener runs, so the listener can open the
            // following screen.
            balloon.dismiss()
            listener?.onClick(nextButton)
        }
        // The shown flag is set while displaying the last screen, so a step counts as seen even if
        // it is never closed.
        if (current == total - 1) {
            val editor: SharedPreferences.Editor = pref.edit()
            editor.putBoolean(name, true)
            editor.commit()
        }
    }

    companion object {
        private const val PREFERENCES_NAME: String = "coach_mark_preferences"
    }
}
