/*
 * Moves the word sheet's view pager to the page given at construction.
 */
package app.listeners

import ir.caldenix.glossary.ui.WordBottomSheet

class PageSelectRunnable(
    @JvmField val sheet: WordBottomSheet,
    @JvmField val page: Int
) : Runnable {

    override fun run() {
        sheet.binding.viewPager.setCurrentItem(page)
    }
}
