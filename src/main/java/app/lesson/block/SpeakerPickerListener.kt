/*
 * Runs when the record-permission request returns. It first makes sure a sentence is current. If
 * the learner has no speaker yet, it shows a dialog with one button per distinct person in the
 * conversation, two buttons per row. Clicking a button stores that person as the fragment's
 * speaker, dismisses the dialog and restarts the conversation through advanceSentence(true).
 * Touching outside the dialog does not close it.
 */
package app.lesson.block

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView
import app.R
import app.model2.Gender
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import colors.ColorResolver
import java.util.HashSet

internal class SpeakerPickerListener(
    private val fragment: SpeakingFragment
) : SpeechRecognizerView.PermissionResultCallback {
    override fun onResult() {
        // A negative index means no sentence is current yet, so index 0 makes the first sentence
        // current before anything is played or recorded.
        if (fragment.binding.conversationView.currentItem < 0) {
            fragment.binding.conversationView.currentItem = 0
        }
        // Let the learner choose a speaker if none is chosen yet
        if (fragment.speaker == null) {
            val dialog = MaterialAlertDialogBuilder(fragment.requireLessonActivity())
                .setView(R.layout.choose_item_dialog)
                .create()
            // The dialog is shown before its views are looked up, because the choose_item_dialog
            // content is only attached to the dialog once it is shown.
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(CorrectTokensExercise(fragment))

            val speakerPanel = dialog.findViewById<LinearLayout>(R.id.speakerPanel)
            // Tracks which persons already have a button, so each person gets exactly one button,
            // in the order of their first line in the dialogs.
            val speakers = HashSet<Gender>()
            var rowCount = 0
            var rowLayout: LinearLayout? = null
            for (item in fragment.conversation!!.dialogs) {
                if (!speakers.contains(item.person)) {
                    speakers.add(item.person)
                    // Add every two speakers to one row
                    if (rowCount % 2 == 0) {
                        // Even counts start a new row. With three persons, counts 0 and 2 create
                        // rows, so the first two persons share one row and the third sits alone in
                        // the second.
                        rowLayout = LinearLayout(fragment.requireLessonActivity()).apply {
                            gravity = Gravity.CENTER
                            dividerDrawable = ColorResolver.getDrawable(
                                fragment.requireLessonActivity(),
                                R.drawable.divider_toolbar
                            )
                            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                        }
                        speakerPanel!!.addView(
                            rowLayout,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                    val button = LayoutInflater
                        .from(fragment.requireLessonActivity()).inflate(
                            R.layout.speaker_button, rowLayout, false
                        ) as LinearLayout
                    (button.findViewById<View>(R.id.icon_view) as ImageView).setImageResource(
                        item.person.getSpeakerIcon()
                    )
                    (button.findViewById<View>(R.id.text_view) as TextView).text =
                        fragment.getString(when (rowCount) {
                            0 -> R.string.speaker_male1
                            1 -> R.string.speaker_male2
                            2 -> R.string.speaker_male3
                            else -> R.string.speaker_female3
                        })
                    button.tag = item.person
                    // Each button is inserted at index 0, so within a row the second person's
                    // button comes before the first person's.
                    rowLayout!!.addView(button, 0)
                    button.setOnClickListener {
                        // Report the learner that can respond to the dialogs
                        fragment.speaker = button.tag as Gender?
                        dialog.dismiss()
                        // Restart
                        fragment.advanceSentence(true)
                    }
                    // Only distinct persons advance the count, and the count sets both the row
                    // breaks and the label string.
                    ++rowCount
                }
            }
        }
    }
}
