package app.profile.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet with a message and a confirm button; confirming closes the sheet.
 */
open class MessageSheet : BottomSheetDialogFragment() {

    open fun onConfirm() {
        dismiss()
    }
}
