/*
 * Draws a horizontal divider under lesson rows in a RecyclerView, skipping rows whose tag marks a
 * review lesson and rows sitting just above one. The lesson type comes from a LessonUiModel stored
 * under the item_lesson_type view tag. getItemOffsets reserves the divider's intrinsic height
 * below every item but the last, and the draw pass paints into that gap.
 */
package app.caldenix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import colors.ColorResolver
import app.course.LessonType
import ir.caldenix.R
import math.MathUtils
import course.viewmodel.CourseViewModel

class ReviewDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * When this is null, no space is reserved and nothing is drawn.
     */
    val divider: Drawable? = ColorResolver.getDrawable(context, R.drawable.divider_horizontal)
    /**
     * Scratch rectangle that every draw pass reuses for each child's bounds.
     */
    val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = RecyclerView.L(view)
        val drawable = divider
        // The last adapter position gets no bottom offset: with 5 items, position 4 gets zero
        // while positions 0 to 3 get the divider height.
        if (drawable == null || position >= parent.getAdapter()!!.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight())
        }
    }

    /**
     * Paints only the currently attached children, not every adapter item, and returns early when
     * there is no layout manager or divider.
     */
    override fun d(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.getLayoutManager()
        if (layoutManager == null) return
        val drawable = divider ?: return
        val dividerBounds = bounds
        // Restoring in finally undoes the padding clip even if drawing throws.
        val restoreCount = canvas.save()
        try {
            val left: Int
            val right: Int
            // With clipToPadding on, dividers span only the padded width and are clipped to the
            // padded area; otherwise they run the full width.
            if (parent.getClipToPadding()) {
                val paddingLeft = parent.paddingLeft
                val width = parent.getWidth()
                val paddingRight = parent.paddingRight
                canvas.clipRect(
                    paddingLeft,
                    parent.paddingTop,
                    width - paddingRight,
                    parent.height - parent.paddingBottom,
                )
                left = paddingLeft
                right = width - paddingRight
            } else {
                left = 0
                right = parent.getWidth()
            }
            val childCount = parent.getChildCount()
            for (index in 0..<childCount) {
                // no divider directly above a review lesson
                if (index < childCount - 1) {
                    val nextTag =
                        parent
                            .getChildAt(index + 1)
                            .getTag(R.id.item_lesson_type)
                    val nextType = (nextTag as? CourseViewModel.LessonUiModel)?.lesson?.type
                    if (nextType == LessonType.REVIEW) continue
                }
                val child = parent.getChildAt(index)
                val tag = child.getTag(R.id.item_lesson_type)
                // A child without a LessonUiModel tag yields a null type, which never equals
                // REVIEW, so it gets a divider.
                val type = (tag as? CourseViewModel.LessonUiModel)?.lesson?.type
                if (type != LessonType.REVIEW) {
                    RecyclerView.O(dividerBounds, child)
                    // Adds the child's translationY so the divider follows a moving row: a bottom
                    // of 200, a translationY of 4 and a height of 2 draw it from 202 to 204.
                    val bottom =
                        dividerBounds.bottom +
                            MathUtils.roundToInt(
                                child.getTranslationY(),
                            )
                    drawable.setBounds(
                        left,
                        bottom - drawable.getIntrinsicHeight(),
                        right,
                        bottom,
                    )
                    drawable.draw(canvas)
                }
            }
        } finally {
            canvas.restoreToCount(restoreCount)
        }
    }
}
