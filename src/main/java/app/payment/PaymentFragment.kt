package app.payment

import androidx.fragment.app.Fragment

/**
 * A payment step shown inside a [PaymentBaseActivity]. After a failed connection the retry of the
 * dialog goes to the activity.
 */
open class PaymentFragment : Fragment() {

    /** Positive button of the connection-failure dialog. */
    fun onDialogConfirmed() {
        (activity as? PaymentBaseActivity)?.onDialogConfirmed()
    }
}
