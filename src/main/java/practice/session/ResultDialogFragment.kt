/*
 * Shows a bottom sheet that cannot be cancelled and reports a success or failure result with a
 * title, a message and a single continue button. The launcher object builds the sheet, puts the
 * title, message and state into its arguments, and shows it under a fixed tag unless a fragment
 * with that tag is already found. onCreateView reads those arguments back and picks the icon,
 * tint, button state and label from the result state. Pressing the button runs the callback and
 * then dismisses the sheet, which is the only way it closes.
 */
package practice.session

import ir.caldenix.R
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.databinding.ResultDialogBinding
import app.glossary.ui.WordSelectionMovementMethod
import app.ui.sheet.ThemeApplier
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.content.ContextCompat
import ir.caldenix.uikit.widget.button.ResultButton

class ResultDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and used only from there on.
     */
    private lateinit var binding: ResultDialogBinding
    /**
     * Captured in onAttach, which runs before onCreateView, so the colour lookups there have a
     * context.
     */
    private lateinit var activity: FragmentActivity
    // Read from the arguments, so a recreated sheet keeps the state it was shown with.
    private val state get() = requireArguments().getSerializable("state") as ResultState

    object ResultDialogLauncher {
        fun show(
            activity: FragmentActivity,
            state: ResultState,
            title: CharSequence,
            message: CharSequence,
            callback: () -> Unit
        ): ResultDialogFragment? {
            val fm = activity.supportFragmentManager
            // Returns the new sheet, or null when a fragment tagged "c" is already found, so a
            // second call while one is registered shows nothing.
            return if (fm.findFragmentByTag("c") == null) {
                ResultDialogFragment().apply {
                    // Title, message and state travel through arguments; the callback is set
                    // directly on the instance, and a recreated sheet gets it again from its caller.
                    this.callback = callback
                    // The style is set before show so that it is in place when the dialog is
                    // created.
                    setStyle(DialogFragment.STYLE_NORMAL, ir.caldenix.app.R.style.ir_caldenix_Theme_ModalSheet)
                    arguments = Bundle().apply {
                        putCharSequence("title", title)
                        putCharSequence("message", message)
                        putSerializable("state", state)
                    }
                    show(fm, "c")
                }
            } else {
                null
            }
        }
    }

    /**
     * Defaults to a no-op, so pressing continue on a sheet that was never given a callback only
     * dismisses it.
     */
    @JvmField var callback: () -> Unit = EmptyCallback()

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ResultDialogBinding.inflate(inflater, container, false)

        val title = requireArguments().getCharSequence("title")
        val message = requireArguments().getCharSequence("message")

        binding.title.text = title
        binding.message.text = message
        WordSelectionMovementMethod.SELECTION_MARKER.also {
            binding.message.movementMethod = WordSelectionMovementMethod.getInstance()
        }

        // The when covers both enum values. Each branch sets the button state, icon, tint colour
        // and button label together, so the four always match.
        when (state) {
            ResultState.SUCCESS -> {
                val positiveColor = ContextCompat.getColor(activity, R.color.color_state_success)
                binding.continueButton.state = ResultButton.ResultState.SUCCESS

                binding.icon.setImageResource(R.drawable.success_circle)
                binding.icon.imageTintList = ColorStateList.valueOf(positiveColor)
                binding.continueButton.setText(R.string.positive_result_button_title)
            }

            ResultState.FAILURE -> {
                val negativeColor = ContextCompat.getColor(activity, R.color.color_state_error)
                binding.continueButton.state = ResultButton.ResultState.FAILURE

                binding.icon.setImageResource(R.drawable.close_circle)
                binding.icon.imageTintList = ColorStateList.valueOf(negativeColor)
                binding.continueButton.setText(R.string.negative_result_button_title)
            }
        }

        // The callback runs before dismiss, while the sheet is still attached.
        binding.continueButton.setOnClickListener {
            callback()
            dismiss()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed. This is done in
        // onStart, once the dialog window exists.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        ThemeApplier.apply(dialog)
        // Cancel is switched off on the fragment, on the dialog and for outside touches, so back
        // presses and taps outside the sheet do not close it.
        isCancelable = false
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private class EmptyCallback : (() -> Unit) {
        override fun invoke() {
            // Nothing to do
        }
    }

    companion object {
        const val INITIAL_CODE = 0
    }

    enum class ResultState {
        SUCCESS,
        FAILURE,
    }
}
