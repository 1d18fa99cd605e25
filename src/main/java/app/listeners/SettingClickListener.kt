/*
 * Handles clicks for three screens chosen by kind, casting target and extra to the types each
 * branch expects. Kind 0 logs the click and flips the auto-play switch in the Leitner settings
 * binding. Kind 1 opens SmartDictReportActivity for the sentence passed as extra. Any other kind
 * closes an AlertDialog and hands the tapped speaker to a SpeakingFragment. A wrong pairing fails
 * with ClassCastException when the view is clicked.
 */
package app.listeners

import android.content.Intent
import android.view.View
import databinding.LeitnerSettingsBinding
import app.lesson.block.SpeakingFragment
import app.routing.AnalyticsLogger
import app.model2.Gender
import app.glossary.SmartDictResult as WordState
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.glossary.ui.SmartDictReportActivity
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import ir.caldenix.uikit.widget.setting.SettingSwitchView

class SettingClickListener(
    private val kind: Int,
    private val target: Any,
    private val extra: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val screen = target as ReminderSettingsFragment
                AnalyticsLogger.logButtonClick(
                    screen.activity ?: error("activity"),
                    v,
                    "GlossarySettingsFragment",
                )
                val entry = extra as LeitnerSettingsBinding
                val settingView = entry.autoPlay
                val switchView = settingView.binding.switchView
                // Passes the inverse of the switch's current state, so each click toggles it:
                // checked becomes unchecked and back.
                settingView.setSwitchChecked(!switchView.isChecked)
            }
            1 -> {
                val screen = target as WordInContextBottomSheet
                // Throws IllegalStateException if the sheet has no view model; the same check
                // repeats before state2 is read.
                val viewModel = screen.wordViewModel ?: error("wordViewModel")
                val state = viewModel.state.flow.value
                val item = state.dataOrNull?.word()
                val viewModel2 = screen.wordViewModel ?: error("wordViewModel")
                val state2 = viewModel2.state.flow.value
                val meaning = state2.dataOrNull?.entry
                // Both values come from the state's current data. If either is missing, for
                // example while no data is loaded yet, the click does nothing.
                if (meaning != null && item != null) {
                    val context = screen.activity ?: error("activity")
                    val word = meaning.word
                    val selectedSentence = extra as String
                    val rc = item.id
                    // The report screen receives the selected sentence, the entry's word and the
                    // item id under the keys sentence, word and item_id.
                    context.startActivity(
                        Intent(context, SmartDictReportActivity::class.java)
                            .putExtra("sentence", selectedSentence)
                            .putExtra("word", word)
                            .putExtra("item_id", rc),
                    )
                }
            }
            else -> {
                val dialog = target as androidx.appcompat.app.AlertDialog
                dialog.dismiss()
                // The tapped view's tag carries the chosen Gender. A view without a tag gives
                // null, and that null is assigned as it is.
                val item = v.tag as Gender?
                val screen = extra as SpeakingFragment
                screen.speaker = item
                // The speaker is set before this call, so advanceSentence already sees the new
                // choice.
                screen.advanceSentence(true)
            }
        }
    }
}
