package app.listeners

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ir.caldenix.R

/**
 * The info dialog of the glossary screen's toolbar (CallbackAdapter4, item action_info): tells how
 * the glossary reviews words. It has one button, which closes it.
 */
class GlossaryInfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.glossary_info_title)
            .setMessage(R.string.glossary_info_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
