/*
 * Acts as a no-argument function whose result depends on action. Actions 0 and 2 start view-model
 * work and return Unit, action 1 returns target unchanged, and action 3 returns whatever reRecord
 * gives. Any other action returns the holder's active coupon, or NoCoupon when the source or its
 * coupon is null.
 */
package app.listeners

import app.coupon.CouponHolder
import app.coupon.NoCoupon
import practice.session.PracticeSessionFragment
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.glossary.ui.WordFragment

class ThunkInvoker(val target: Any, val action: Int) : () -> Any? {

    override operator fun invoke(): Any? {
        return when (action) {
            0 -> {
                val word = target as WordFragment
                word.wordViewModel.fetchWord(word.inputWord)
                Unit
            }
            1 -> target
            2 -> {
                (target as PracticeSessionFragment).unitViewModel.onNext()
                Unit
            }
            3 -> RecordCircleView.reRecord(target as RecordCircleView)
            else -> (target as CouponHolder).source?.getActiveCoupon() ?: NoCoupon
        }
    }
}
