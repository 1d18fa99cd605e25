/*
 * A ThreeDButton that switches between play and pause icons through the playing property, starting
 * or stopping the icon's animation when the drawable is animatable. It also reports a
 * state_playing drawable state that selectors in its drawables can match.
 */
package ir.caldenix.uikit.widget.button

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.uikit.R

class PlayButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.playButtonStyle
) : ThreeDButton(
  context,
  attrs,
  defStyleAttr
) {

  var playing: Boolean = false
    set(value) {
      // Setting the same value does nothing, so a running animation is not restarted.
      if (field != value) {
        field = value

        setIconResource(
          when (field) {
            true -> R.drawable.pause
            else -> R.drawable.play
          }
        )

        (icon as? Animatable)?.apply {
          if (field) {
            start()
          } else {
            stop()
          }
        }
      }
    }

  override fun onCreateDrawableState(
    extraSpace: Int
  ): IntArray {
    // The extra slot holds the single state that may be merged.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    if (playing) {
      mergeDrawableStates(drawableState, PLAYING_STATE)
    }
    return drawableState
  }

  override fun onDetachedFromWindow() {
    (icon as? AnimatedVectorDrawable)?.stop()

    super.onDetachedFromWindow()
  }

  companion object {
    val PLAYING_STATE: IntArray = intArrayOf(R.attr.state_playing)
  }
}
