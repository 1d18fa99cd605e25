package app.lesson.block

import android.view.View
import learn.content.Grammar.Block

/**
 * This is a holder for a Block. children starts empty and holds the holders of its items.
 */
abstract class BlockViewHolder<T : Block> internal constructor(block: T) : ItemHolder<T>(block) {
  val children = ArrayList<ItemHolder<*>>()
  abstract fun bindView(view: View)
}
