/*
 * Sets the toolbar item R.id.m_f icon from a byte code: 1 gives ic_delayed, 2 gives ic_missed, and
 * any other value ic_favorites.
 */
package ir.caldenix.content.course.ui

import ir.caldenix.R

internal class GrammarIconUpdateAction(val fragment: CourseFragment) {

    suspend operator fun invoke(icon: Byte) {
        val favorites = fragment.binding.toolbar.menu.findItem(R.id.m_f)
        // Nothing changes while the menu does not contain the item.
        if (favorites != null) {
            when (icon.toInt()) {
                1 -> favorites.setIcon(R.drawable.ic_delayed)
                2 -> favorites.setIcon(R.drawable.ic_missed)
                else -> favorites.setIcon(R.drawable.ic_favorites)
            }
        }
    }

}
