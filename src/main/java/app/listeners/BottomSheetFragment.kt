/*
 * Inflates the feedback-action layout inside a Material bottom-sheet dialog fragment, and hands
 * the dialog built by the base class to BottomSheetHelper.setup before returning it, so whatever
 * that helper configures is already applied when the dialog is shown.
 */
package app.listeners

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.sheet.BottomSheetHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.R

class BottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_feedback_action, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog here; setup
        // must run before the return.
        BottomSheetHelper.setup(dialog as BottomSheetDialog)
        return dialog
    }

    companion object {

        const val INITIAL_VALUE = 0
    }
}
