package app.listeners

import android.view.View
import databinding.WordSheetBinding as SheetWordBinding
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
                    // The content is shown before the heights are read.
                    binding.contentLayout.visibility = View.VISIBLE
                    val bottomSheet: BottomSheetBehavior<*> = sheet.bottomSheetBehavior
                    // Peek height is toolbar plus header plus the current page's minimal height:
                    // 56 + 120 + 300 gives 476.
                    val height = binding.toolbarLayout.height + binding.headerLayout.height
                    val adapter = sheet.pagerAdapter
                    bottomSheet.setPeekHeight(height + adapter.getPage(binding.viewPager.currentItem).getMinSuitableHeight())
                } catch (e: Exception) {
                    // Failures while measuring the sheet are ignored
                }
            }
            // Any other kind was a library internal merged in by R8; it stands in
            // SheetHeightRunnableLibraryBranches.kt, kept out of the build.
        }
    }
}
