/*
 * Serves three click kinds: showing a tooltip balloon above the profile header title, submitting
 * or advancing a tap-compose challenge, and forwarding a choice tap from ComposeChoiceLayout.
 * target and extra are cast according to kind, so each listener must be built with the matching
 * pair, or the click throws ClassCastException.
 */
package app.profile

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import adapter.CommonUtils
import app.R
import app.choice2.IndexedChoice
import app.databinding.ProfileHeaderBinding
import app.routing.AnalyticsLogger
import challenge.UserInput
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import fonts.FontLoader
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.profile.ui.ProfileFragment
import kotlin.math.roundToInt
import theme.ThemeColors

class ProfileViewClickListener(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val frag = target as ProfileFragment
                AnalyticsLogger.logButtonClick(frag.activity, v, "ProfileFragment")
                // Balloon tooltip anchored to the header title
                val builder = Balloon.Builder(frag.activity)
                // 8 dp is converted to pixels with the system display metrics, for example 16 px
                // at density 2.0, and then rounded to an int for the arrow size.
                val typedValue = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8F,
                    Resources.getSystem().displayMetrics
                )
                builder.arrowSize = typedValue.roundToInt()
                builder.arrowOrientation = ArrowOrientation.BOTTOM
                // 0.5 places the downward arrow at the middle of the balloon's edge.
                builder.arrowPosition = 0.5f
                val color = ThemeColors.resolve(frag.activity, R.attr.quiz_primary_dark)
                builder.backgroundColor = color
                builder.cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6F,
                    Resources.getSystem().displayMetrics
                )
                val context = frag.requireContext()
                val dimenPx = CommonUtils.getDimenPx(context, R.dimen.space_16)
                builder.paddingLeft = dimenPx
                val px = CommonUtils.getDimenPx(context, R.dimen.space_16)
                builder.paddingRight = px
                val px1 = CommonUtils.getDimenPx(context, R.dimen.space_9)
                builder.paddingTop = px1
                val px2 = CommonUtils.getDimenPx(context, R.dimen.space_9)
                builder.paddingBottom = px2
                val headerBinding = extra as ProfileHeaderBinding
                // The tooltip text comes from the title's tag, so a missing tag or one that is not
                // a CharSequence throws here.
                val text = headerBinding.title.getTag(R.id.item_view) as CharSequence
                builder.text = text
                val resolve = ThemeColors.resolve(frag.activity, R.attr.bg_color_super)
                builder.textColor = resolve
                // The !! throws NullPointerException if the font cannot be loaded.
                val load = FontLoader.load(frag.activity, R.font.open_sans_r)!!
                builder.textTypefaceObject = load
                val dimension = context.resources.getDimension(R.dimen.text_size_medium)
                // Dividing pixels by scaledDensity gives sp, the unit textSize takes; for example,
                // 32 px at scaledDensity 2.0 gives 16.
                builder.textSize = dimension / context.resources.displayMetrics.scaledDensity
                val typedValue2 = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8F,
                    Resources.getSystem().displayMetrics
                )
                builder.elevation = typedValue2.roundToInt().toFloat()
                builder.isFocusable = false
                // The balloon closes itself after 5 seconds, and having the fragment as lifecycle
                // owner ties it to the fragment's lifecycle.
                builder.autoDismissDuration = 5000L
                builder.lifecycleOwner = frag
                val b = builder.build()
                // Showing the balloon above the title matches the bottom arrow pointing down at
                // it.
                b.showAlignTop(headerBinding.title)
            }
            1 -> {
                val widget = target as TapComposeChallengeView
                val binding = widget.binding
                val practiceButton = binding.practiceBtn
                // The button's mode decides what happens; any mode other than CHECK or NEXT
                // ignores the click.
                when (practiceButton.mode) {
                    PracticeButton.PracticeButtonMode.CHECK -> {
                        val listener = widget.listener
                        if (listener != null)
                        {
                            val choiceLayout = binding.loadingView
                            // Only the text of each selected choice is sent, in the order
                            // getSelectedChoices returns them; with no listener set, nothing is
                            // submitted.
                            val res = choiceLayout.getSelectedChoices().map { it.text }
                            val input = UserInput.Compose(tokens = res)
                            listener(input)
                        }
                    }
                    // In NEXT mode, extra is called as a no-argument callback; an extra of any
                    // other type throws.
                    PracticeButton.PracticeButtonMode.NEXT -> (extra as () -> Unit)()
                    else -> {}
                }

            }
            else -> {
                val widget = target as ComposeChoiceLayout
                // Taps are ignored while the layout is not clickable, and a null listener turns
                // the call into a no-op.
                if (widget.clickable)
                {
                    val listener = widget.onChoiceClickListener
                    listener?.invoke(extra as IndexedChoice)
                }
            }
        }
    }
}
