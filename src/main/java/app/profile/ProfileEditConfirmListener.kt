/*
 * Confirming the input dialog launches a CoroutineTask on the dialog's lifecycle scope, whose work
 * is ProfileLoadFunction kind 0; that work dismisses the dialog and shows the clear-log success
 * toast.
 */
package app.profile

import app.dialog2.InputDialog
import app.task2.CoroutineTask
import app.toast.ToastUtils
import callbacks.UiConfirmListener2
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.profile.ui.ProfileFragment

// ProfileFragment — InputDialog listener (clear items log)
class ProfileEditConfirmListener(
    val dialog: InputDialog,
    val fragment: ProfileFragment,
) : InputDialog.OnInputListener {
    override fun onInput(dlg: InputDialog, input: TextInputEditText) {
        // The typed input is not read; dlg is the dialog that kind 0 dismisses, while the scope
        // comes from the dialog field.
        CoroutineTask(
            ToastUtils.getLifecycleScope(dialog),
            ProfileLoadFunction(0, dlg, fragment)::invoke,
            UiConfirmListener2(fragment, 2),
            ErrorHandler2(1, null),
        ).launch(fragment.activity)
    }
}
