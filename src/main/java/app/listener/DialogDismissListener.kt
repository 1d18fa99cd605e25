package app.listener

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.account.UserAccount
import app.routing.showVideoPromotion

/**
 * Set on the registration sheet that the video promotion opens ([kind] 1). When the sheet closes
 * with the account now active, the promotion runs again and opens its link.
 */
class DialogDismissListener(
    @JvmField val activity: FragmentActivity,
    @JvmField val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        if (UserAccount.getInstance().isActive()) {
            showVideoPromotion(activity)
        }
    }
}
