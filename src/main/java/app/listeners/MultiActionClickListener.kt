/*
 * Handles three unrelated clicks, with owner and type reinterpreted per action. Action 0 toggles a
 * word group in the Leitner deck unless a remote flag disables the glossary, action 1 opens a
 * story picker for a placement test score, and any other action applies a level picked from the
 * course screen's popup.
 */
package app.listeners

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.databinding.GlossaryPagerBinding
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import placementtest.ui.TestScoreCardView
import app.remoteconfig.Glossary
import app.routing.AppGson
import ir.caldenix.R
import app.course.Level
import ir.caldenix.content.course.ui.CourseFragment as CourseScreen
import app.dictionary.Document as WordDocument
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.WordFragment
import ir.caldenix.placementtest.ui.StoryPickerSheet

class MultiActionClickListener(val action: Int, val owner: Any, val type: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The result is null when the flag or its stateValue is absent, or when the JSON
                // does not parse, because runCatching plus getOrNull swallows the parse error. A
                // null glossary counts as enabled and falls through to the toggle.
                val glossary = FeatureFlags.instance.getFlag("glossary")?.stateValue?.runCatching { AppGson.fromJson(Glossary::class.java, this) }?.getOrNull()

                val ctx = (owner as WordFragment)
                if (glossary != null && !glossary.glossaryEnabled) {
                    BrowserLauncher.launch(ctx.requireActivity(), glossary.message)
                } else {
                    if (LeitnerActivity.Launcher.canOpen(ctx.requireActivity())) {
                        // The group is read from the binding's actionButton tag, not from the
                        // clicked view; a missing tag makes this cast throw.
                        val group = (type as GlossaryPagerBinding).actionButton.getTag(R.id.layout) as WordDocument.Group
                        ctx.wordViewModel.toggleLeitner(group)
                    }
                }
            }
            1 -> {
                val ctx = owner as Context
                if (ctx is FragmentActivity) {
                    val test = (type as TestScoreCardView).test
                    // A null test does nothing, and the fragment tag "c" stops repeated taps from
                    // stacking a second sheet while one is attached.
                    if (test != null && ctx.supportFragmentManager.findFragmentByTag("c") == null) {
                        StoryPickerSheet().apply {
                            arguments = Bundle().apply { putSerializable("test", test) }
                            show(ctx.supportFragmentManager, "c")
                        }
                    }
                }
            }
            else -> {
                val level = view?.tag as Level
                // Levels are compared with equals. Picking the current level skips the reload,
                // expand and scroll, but the popup is dismissed either way.
                if (level != owner as Level) {
                    (type as CourseScreen).viewModel.setSelectedLevel(level)
                    (type).binding.appBar.setExpanded(true)
                    (type).binding.recyclerView.scrollToPosition(0)
                }
                (type as CourseScreen).popupWindow!!.dismiss()
            }
        }
    }
}
