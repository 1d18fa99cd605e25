package app.listeners

import ir.caldenix.glossary.ui.WordFragment
import androidx.core.content.res.ResourcesCompat

/**
 * Action 0 sets currentItem of WordFragment's binding.g to index. Any other action passes index to
 * ResourcesCompat.FontCallback.onFontRetrievalFailed.
 */
class DeferredAction(private val target: Any, private val index: Int, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> (target as WordFragment).binding.g.currentItem = index
            else -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(index)
        }
    }
}
