package app.actions

import app.account.UserAccount
import app.account2.UserProfile
import app.payment.PaymentBaseActivity

/**
 * Success of a paid invoice: the server answers with the updated profile, which replaces the
 * stored one (as NotifyTask does after a profile fetch), so the new subscription is seen at once.
 */
class SuccessAction4(
    private val activity: PaymentBaseActivity,
    @Suppress("unused") private val kind: Int,
) : (UserProfile) -> Unit {

    override fun invoke(profile: UserProfile) {
        UserAccount.instance.setUser(profile)
        // The payment no longer needs checking on the next resume.
        activity.needsPaymentCheck = false
    }
}
