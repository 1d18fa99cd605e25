package challenge

import androidx.core.content.ContextCompat
import com.hamrayan.voicerecorder.RecordCircleView
import model.normalizeTokens
import practice.session.PracticeUnitFragment

class ActionRunner(
    @JvmField val runnerId: Any,
    @JvmField val actionId: Int,
) : () -> Any {
    /**
     * actionId decides the type runnerId is cast to; a mismatched pair throws ClassCastException.
     */
    override fun invoke(): Any = when (actionId) {
        0 -> normalizeTokens((runnerId as ListenTapComplete).displayTokens)
        1 -> (runnerId as PracticeUnitFragment).unitViewModel.onNext()
        else -> ContextCompat.getColor((runnerId as RecordCircleView).context, R.color.white)
    }
}
