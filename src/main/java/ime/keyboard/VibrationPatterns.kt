package ime.keyboard

import android.os.Build
import android.os.VibrationEffect
import androidx.annotation.RequiresApi

/** The buzz of a key the custom keyboard does not accept. */
object VibrationPatterns {
    @RequiresApi(Build.VERSION_CODES.O)
    fun createEffect(): VibrationEffect =
        VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
}
