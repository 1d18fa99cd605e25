/*
 * Zero-argument action chosen by kind: 0 calls an adapter's retryAction, 1 reloads invites, 2
 * moves a practice session forward, and any other value reloads a web activity. The target must
 * match kind or the cast throws.
 */
package app.ui.common

import app.payment.SessionWebActivity
import practice.session.PracticeSessionFragment
import ir.caldenix.profile.ui.InviteActivity

internal class ViewAction(
    private val target: Any,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (target as RetryLoadStateAdapter).retryAction()
            1 -> (target as InviteActivity).loadInvites()
            2 -> (target as PracticeSessionFragment).unitViewModel.onNext()
            else -> (target as SessionWebActivity).reload()
        }
    }
}
