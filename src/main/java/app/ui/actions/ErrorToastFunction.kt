/*
 * Shows a toast for player errors with code 2001 or 2002, using a separate string resource for
 * each, and ignores every other code.
 */
package app.ui.actions

import android.view.View
import media.PlayerError
import app.toast.ToastUtils

class ErrorToastFunction(val itemView: QuestionItemView) : (PlayerError) -> Unit {
    override fun invoke(ex: PlayerError) {
        val view: View = itemView
        val code = ex.code
        if (code == 2001) {
            ToastUtils.showToast(view.context, 2132017438)
        } else if (code == 2002) {
            ToastUtils.showToast(view.context, 2132017633)
        }
    }
}
