package app.listeners

import android.content.DialogInterface
import app.payment.PaymentFragment
import app.routing.openWifiSettings

/**
 * The buttons of a dialog, for the target chosen by kind. Kind 2: the connection-failure dialog of
 * a payment step; positive retries, neutral opens the Wi-Fi settings, negative only closes.
 */
class CallbackLambda(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            2 -> {
                val fragment = target as PaymentFragment
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> fragment.onDialogConfirmed()
                    DialogInterface.BUTTON_NEUTRAL -> openWifiSettings(fragment.requireContext())
                }
            }
        }
    }
}
