package app.profile

import android.content.DialogInterface
import app.R
import app.account.UserAccount
import app.network.isInternetAvailable
import app.toast.ToastUtils
import ir.caldenix.account.content.CourseSyncWorker
import ir.caldenix.account.content.GlossarySyncWorker
import ir.caldenix.profile.ui.ProfileFragment

// ProfileFragment — DialogListener (sync dialog): the neutral button calls UserAccount.showDialog,
// the positive button starts course and glossary sync when the internet is available
class ProfileClearDataDialogListener(
    val fragment: ProfileFragment,
) : DialogInterface.OnClickListener {
    /**
     * The negative button and any other value do nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> UserAccount.instance.showDialog(fragment.activity)
            // Both syncs are queued only when a connection is available; otherwise the user gets a
            // toast and nothing is queued.
            DialogInterface.BUTTON_POSITIVE -> if (fragment.activity.isInternetAvailable()) {
                CourseSyncWorker.Companion.enqueueSync(2)
                GlossarySyncWorker.enqueueSync(2)
            } else {
                ToastUtils.showLongRes(fragment.activity, R.string.no_connection_title)
            }
        }
    }
}
