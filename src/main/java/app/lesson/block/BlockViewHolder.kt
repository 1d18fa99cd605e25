package app.lesson.block

import android.view.View
import lesson.Lesson.Block

/**
 * This is a holder for a Block. children starts empty and accepts any type.
 */
abstract class BlockViewHolder<T : Block> internal constructor(block: T) : ItemHolder<T>(block) {
  val children = ArrayList<Any>()
  abstract fun bindView(view: View)
}
