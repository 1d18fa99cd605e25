/*
 * Base holder for one Item, tracking its optional view, an optional parent block holder and a
 * MatchState.
 */
package app.lesson.block

import android.view.View
import learn.content.Grammar.Item

abstract class ItemHolder<T : Item> internal constructor(val item: T) {
  var view: View? = null
  var parent: BlockViewHolder<*>? = null
  val state = MatchState()
  abstract fun onRangeChanged(revision: ItemHolder<*>, start: Long, end: Long)
  abstract fun onTimeChanged(time: Long)
}
