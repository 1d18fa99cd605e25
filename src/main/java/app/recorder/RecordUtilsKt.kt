/*
 * Recorder helpers: attach end and cancel lambdas to an animator, convert dp to pixels, and format
 * a duration as a clock string.
 */
package app.recorder

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import java.util.Formatter
import java.util.Locale

/**
 * Returns the added listener, which can later be passed to removeListener.
 */
fun addAnimatorListener(
    animator: ValueAnimator,
    onEnd: ((Animator) -> Unit)?,
    onCancel: ((Animator) -> Unit)? = null
): app.recorder.AnimatorCallbacks {
    val listener = app.recorder.AnimatorCallbacks(null, onEnd, onCancel, null)
    animator.addListener(listener)
    return listener
}

/**
 * Multiplies by the display density; 8 dp at density 2.75 gives 22 px.
 */
fun dpToPx(dp: Float, context: Context): Float =
    dp * context.resources.displayMetrics.density

fun formatTime(durationMs: Long): String {
    val stringBuilder = StringBuilder()
    val formatter = Formatter(stringBuilder, Locale.getDefault())
    // Adding 500 before dividing rounds to the nearest second: 1499 ms gives 1 s, and 1500 ms
    // gives 2 s.
    val totalSeconds = (durationMs + 500) / 1000
    val seconds = totalSeconds % 60
    val minutes = (totalSeconds / 60) % 60
    val hours = totalSeconds / 3600
    stringBuilder.setLength(0)
    // Hours appear only when non-zero: 3,725,000 ms gives "1:02:05", and 65,000 ms gives "01:05".
    return if (hours > 0) {
        formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
    } else {
        formatter.format("%02d:%02d", minutes, seconds).toString()
    }
}
