package app.listeners

import app.databinding.SheetWordBinding
import app.media.audio.AudioEventDispatcher
import app.media.player.PlayerEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ir.caldenix.glossary.ui.WordBottomSheet

class SheetHeightRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Runnable {

    override fun run() {
        val second = this.second
        val first = this.first
        when (kind) {
            0 -> {
                val binding = first as SheetWordBinding
                val sheet = second as WordBottomSheet
                try {
                    // 0 is View.VISIBLE. The content is shown before the heights are read.
                    binding.contentLayout.visibility = 0
                    val bottomSheet: BottomSheetBehavior<*> = sheet.bottomSheetBehavior
                    // Peek height is toolbar plus header plus the current page's minimal height:
                    // 56 + 120 + 300 gives 476.
                    val height = binding.toolbarLayout.height + binding.headerLayout.height
                    val adapter = sheet.pagerAdapter
                    bottomSheet.I(height + adapter.getPage(binding.viewPager.currentItem).minSuitableHeight)
                } catch (e: Exception) {
                    // Failures while measuring the sheet are ignored
                }
            }
            else -> {
                val handler = first as AudioEventDispatcher.Handler
                val player = handler.listener.player
                player.eventListener.onAudioEvent(second as PlayerEvent)
            }
        }
    }
}
