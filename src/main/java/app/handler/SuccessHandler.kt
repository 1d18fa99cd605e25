package app.handler

import app.profile.ConsentMode
import ir.caldenix.profile.ui.VerifyMobileFragment

/**
 * A success result handed on by CallbackAdapter2; kind picks what target is and what is done.
 * Kind 2: the SMS Retriever of a VerifyMobileFragment started, so the code SMS is read as it comes.
 */
class SuccessHandler(private val target: Any, private val kind: Int) {
    fun invoke(result: Any?) {
        when (kind) {
            2 -> (target as VerifyMobileFragment).smsMode = ConsentMode.RETRIEVER
        }
    }
}
