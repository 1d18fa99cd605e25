package app.listeners

import android.view.View
import app.databinding.ListenSelectCompleteBinding
import app.dialog2.showMessage
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.R
import java.io.File

/**
 * kind 0 handles the auto-download switch. Any other kind handles the practice button.
 */
class ActionClickListener5(val target: Any, val extra: Any, val payload: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = target as GlossarySyncBinding
                val settingView = binding.switchView
                val compoundBtn = settingView.binding.switchView
                // The switch itself takes no taps (setting_switch): this is its state before the tap.
                val audiosKept = compoundBtn.isChecked

                val fragment = extra as GlossarySyncFragment
                // Turning off needs confirmation first: it clears the folder. The dialog listener gets
                // the folder and the binding to act once the user answers.
                if (audiosKept) {
                    val archive = payload as File
                    val listener = DownloadConfirmListener(archive, fragment, binding)
                    showMessage(fragment.activity, R.string.dialog_auto_download_warning, listener)
                } else {
                    // Turning on runs a new GlossaryDataTask right away (the voice file is downloaded),
                    // with its callback tied to this fragment.
                    val task = GlossarySyncFragment.GlossaryDataTask()
                    task.callback = DataLoadCallback().also {
                        it.owner = fragment
                    }
                    task.execute(fragment.activity)
                }
            }
            else -> {
                val binding = target as ListenSelectCompleteBinding
                val button = binding.practiceButton
                // CHECK submits the selected option index, and does nothing if none is selected.
                // NEXT runs the lambda in extra. Other modes ignore the click.
                when (button.mode) {
                    PracticeButtonMode.CHECK -> {
                        val options = binding.choiceLayout
                        options.selectedIndex?.let {
                            val listener = payload as (Any?) -> Any?
                            listener.invoke(UserInput.Select(it))
                        }
                    }
                    PracticeButtonMode.NEXT -> {
                        val loop = extra as () -> Any?
                        loop.invoke()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
