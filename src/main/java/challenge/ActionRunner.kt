/*
 * Bundles a target object with an action code into a no-argument function; calling it casts the
 * target to the type that code expects and runs that action.
 */
package challenge

import androidx.core.content.ContextCompat
import com.hamrayan.voicerecorder.RecordCircleView
import app.challenge.normalizeTokens
import ir.caldenix.R
import practice.session.PracticeUnitFragment

class ActionRunner(
    @JvmField val runnerId: Any,
    @JvmField val actionId: Int,
) : () -> Any {
    /**
     * Any code other than 0 or 1 falls to the white color lookup.
     */
    override fun invoke(): Any = when (actionId) {
        0 -> (runnerId as ListenTapComplete).displayTokens.normalizeTokens()
        1 -> (runnerId as PracticeUnitFragment).unitViewModel.onNext()
        else -> ContextCompat.getColor((runnerId as RecordCircleView).context, R.color.white)
    }
}
