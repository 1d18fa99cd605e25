/*
 * Styles a lesson block's view. bindView tints a mutated background drawable with the item's
 * color, then sets padding and vertical margins before the superclass binds the view. showView
 * applies its own padding and margins once, on the first show, after the superclass has created
 * the view.
 */
package app.lesson.block

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import ir.caldenix.content.course.ui.LessonActivity
import learn.content.Grammar.Block
import ir.caldenix.R

/**
 * Shows a lesson [Block] on a background tinted with the item's color.
 */
class LessonItemHolder(
  activity: LessonActivity,
  item: Block
) : GroupItemView(activity, item) {
  override fun bindView(view: View) {
    val context = view.context
    val resources = context.resources
    val backgroundColor = item.getBackground()
      ?: ContextCompat.getColor(context, R.color.itemBackgroundColor)
    // mutate() keeps the color change on this drawable instance, so other views using the same
    // drawable resource keep their tint. A drawable of any other type is used untinted, and a null
    // drawable clears the background.
    val drawable = ContextCompat.getDrawable(context, R.drawable.bkg_story_item)?.mutate()
    if (drawable is ShapeDrawable) {
      drawable.paint.color = backgroundColor
    } else if (drawable is GradientDrawable) {
      drawable.setColor(backgroundColor)
    }
    view.background = drawable
    val horizontalDimen = resources.getDimensionPixelOffset(R.dimen.space_24)
    val verticalDimen = resources.getDimensionPixelOffset(R.dimen.space_16)
    view.setPadding(
      horizontalDimen,
      verticalDimen,
      horizontalDimen,
      verticalDimen
    )
    // Top and bottom margins are set only when the layout params support margins; left and right
    // margins keep their values.
    view.layoutParams.let { layoutParams ->
      if (layoutParams is ViewGroup.MarginLayoutParams) {
        val margins = resources.getDimensionPixelOffset(R.dimen.space_24)
        layoutParams.run {
          topMargin = margins
          bottomMargin = margins
        }
      }
    }
    super.bindView(view)
  }

  override fun showView() {
    // The styling runs only when no view existed before super.showView(), so a repeated show skips
    // it. view!! assumes the superclass has set the view by then. The horizontal padding here is
    // 32 rather than bindView's 24.
    if (view == null) {
      super.showView()
      val context = view!!.context
      val resources = context.resources
      val horizontalDimen = resources.getDimensionPixelOffset(R.dimen.space_32)
      val verticalDimen = resources.getDimensionPixelOffset(R.dimen.space_16)
      view?.setPadding(
        horizontalDimen,
        verticalDimen,
        horizontalDimen,
        verticalDimen
      )
      view!!.layoutParams.let { layoutParams ->
        if (layoutParams is ViewGroup.MarginLayoutParams) {
          val margins = resources.getDimensionPixelOffset(R.dimen.space_24)
          layoutParams.run {
            topMargin = margins
            bottomMargin = margins
          }
        }
      }
    } else {
      super.showView()
    }
  }
}
