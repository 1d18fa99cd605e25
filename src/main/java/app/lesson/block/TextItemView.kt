/*
 * Leaf node in the timed lesson item tree that shows one piece of styled text. Its range only
 * widens and is reported upward to the parent, never to children. When the current time enters the
 * range, the TextView is inflated once with the item's padding, text, size and alignment, added to
 * the parent's layout through bindView, and animated in. When time leaves the range it is hidden
 * but kept for reuse.
 */
package app.lesson.block

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.glossary.ui.WordSelectionMovementMethod
import com.daimajia.androidanimations.library.Techniques.*
import com.daimajia.androidanimations.library.YoYo
import learn.content.Grammar
import markup.toSpannedWithGetter
import ir.caldenix.R

class TextItemView(
    item: Grammar.Leaf
) : ItemHolder<Grammar.Leaf>(
    item
) {

    /**
     * Same widening rule as the group: 0..100 given 20..80 keeps 0..100 and returns, while given
     * 20..150 it becomes 0..150 and the parent is told, which returns at once if its own end
     * already reaches 150.
     */
    override fun onRangeChanged(holder: ItemHolder<*>, start: Long, end: Long) {
        val timeRange = state!!

        if (timeRange.start > start) {
            timeRange.start = start
        }

        if (timeRange.end >= end) {
            return
        }

        timeRange.end = end

        parent?.onRangeChanged(this, start, end)
    }

    override fun onTimeChanged(time: Long) {

        // State must already be set here, since the !! throws if it is null.
        if (state!!.contains(time)) {

            if (view == null) {
                // Inflates with the parent's context and uses the parent view as the layout-params
                // root with attachToRoot false. Attaching is left to parent.bindView, which for a
                // group adds the view to its LinearLayout.
                val inflater = LayoutInflater.from(parent?.view?.context)

                view = inflater.inflate(R.layout.grammar_item_text, parent?.view as? ViewGroup, false)
                    .also { view ->
                        ItemPaddingHelper.applyItemPadding(view, item)

                        parent?.bindView(view)

                        val textView = view as TextView

                        textView.movementMethod = WordSelectionMovementMethod.InstanceHolder.INSTANCE

                        textView.text = item.getText()?.toSpannedWithGetter(textView.context, null)

                        // The dimension is read in whole pixels and set with COMPLEX_UNIT_PX, so
                        // the size is used exactly as resolved from the resource, without a second
                        // sp scaling.
                        val fontSize = when (item.getFontSize()) {
                            Grammar.FontSize.VERY_SMALL -> R.dimen.very_small
                            Grammar.FontSize.SMALL -> R.dimen.small
                            Grammar.FontSize.MEDIUM -> R.dimen.normal
                            Grammar.FontSize.LARGE -> R.dimen.large
                            Grammar.FontSize.XLARGE -> R.dimen.xlarge
                        }

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimensionPixelSize(fontSize)
                            .toFloat())

                        // NONE maps to START, which follows layout direction, while LEFT and RIGHT
                        // are absolute.
                        when (item.getAlignment()) {
                            Grammar.Alignment.LEFT -> textView.setGravity(Gravity.LEFT)
                            Grammar.Alignment.CENTER -> textView.setGravity(Gravity.CENTER)
                            Grammar.Alignment.RIGHT -> textView.setGravity(Gravity.RIGHT)
                            Grammar.Alignment.NONE -> textView.setGravity(Gravity.START)
                        }
                    }
            }

            view!!.apply {
                // The animation runs only when the view is not already VISIBLE, so repeated time
                // updates inside the range do not replay it. After leaving the range the view is
                // GONE, so re-entering plays it again.
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE

                    // Maps the item's style name to a YoYo technique, and any unrecognised name
                    // falls back to FadeIn.
                    val technique = when (item.getAnimationStyle()) {
                        "bounce_in_down" -> BounceInDown
                        "bounce_in_left" -> BounceInLeft
                        "bounce_in_right" -> BounceInRight
                        "bounce_in_up" -> BounceInUp
                        "bounce_in" -> BounceIn
                        "bounce" -> Bounce
                        "fade_in_down" -> FadeInDown
                        "fade_in_left" -> FadeInLeft
                        "fade_in_right" -> FadeInRight
                        "fade_in_up" -> FadeInUp
                        "fade_in" -> FadeIn
                        "fade_out_down" -> FadeOutDown
                        "fade_out_left" -> FadeOutLeft
                        "fade_out_right" -> FadeOutRight
                        "fade_out_up" -> FadeOutUp
                        "fade_out" -> FadeOut
                        "flash" -> Flash
                        "flip_in_x" -> FlipInX
                        "flip_out_x" -> FlipOutX
                        "flip_out_y" -> FlipOutY
                        "hinge" -> Hinge
                        "landing" -> Landing
                        "pulse" -> Pulse
                        "rotate_in_down_left" -> RotateInDownLeft
                        "rotate_in_down_right" -> RotateInDownRight
                        "rotate_in_up_left" -> RotateInUpLeft
                        "rotate_in_up_right" -> RotateInUpRight
                        "rotate_in" -> RotateIn
                        "rotate_out_down_left" -> RotateOutDownLeft
                        "rotate_out_down_right" -> RotateOutDownRight
                        "rotate_out_up_left" -> RotateOutUpLeft
                        "rotate_out_up_right" -> RotateOutUpRight
                        "rotate_out" -> RotateOut
                        "roll_in" -> RollIn
                        "roll_out" -> RollOut
                        "rubber_band" -> RubberBand
                        "shake" -> Shake
                        "slide_in_down" -> SlideInDown
                        "slide_in_left" -> SlideInLeft
                        "slide_in_right" -> SlideInRight
                        "slide_in_up" -> SlideInUp
                        "slide_out_down" -> SlideOutDown
                        "slide_out_left" -> SlideOutLeft
                        "slide_out_right" -> SlideOutRight
                        "slide_out_up" -> SlideOutUp
                        "stand_up" -> StandUp
                        "swing" -> Swing
                        "taking_off" -> TakingOff
                        "tada" -> Tada
                        "wave" -> Wave
                        "wobble" -> Wobble
                        "zoom_in_down" -> ZoomInDown
                        "zoom_in_left" -> ZoomInLeft
                        "zoom_in_right" -> ZoomInRight
                        "zoom_in_up" -> ZoomInUp
                        "zoom_in" -> ZoomIn
                        "zoom_out_down" -> ZoomOutDown
                        "zoom_out_left" -> ZoomOutLeft
                        "zoom_out_right" -> ZoomOutRight
                        "zoom_out_up" -> ZoomOutUp
                        "zoom_out" -> ZoomOut
                        "drop_out" -> DropOut
                        else -> FadeIn
                    }

                    // Duration comes from the item, and playOn animates this view itself.
                    YoYo.with(technique)
                        .duration(item.getDuration())
                        .playOn(this)
                }
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden text takes no space in the parent layout.
            view?.visibility = View.GONE
        }
    }
}
