/*
 * A ThreeDButton that shows one of three results. Its starting state comes from a styled attribute
 * read in init. Changing state refreshes the drawable state, and onCreateDrawableState adds
 * state_success or state_failure, so the button's selectors can style each result. NORMAL adds no
 * extra state.
 */
package ir.caldenix.uikit.widget.button

import android.content.Context
import android.util.AttributeSet
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.uikit.R
import res.SettingStyleable

open class ResultButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.resultButtonStyle
) : ThreeDButton(
  context,
  attrs,
  defStyleAttr
) {

  /**
   * Drawable state is rebuilt only when the value really changes.
   */
  var state: ResultState = ResultState.NORMAL
    set(value) {
      if (field != value) {
        field = value

        refreshDrawableState()
      }
    }

  init {
    // Reads index 0 of SettingStyleable.resultButtonAttrs with resultButtonStyle as the default
    // style; a missing attribute gives 0, which maps to NORMAL.
    context.obtainStyledAttributes(
      attrs,
      SettingStyleable.resultButtonAttrs,
      R.attr.resultButtonStyle,
      0
    ).apply {
      // 1 = success, 2 = failure, anything else = normal
      state = when (getInt(0, 0)) {
        1 -> ResultState.SUCCESS
        2 -> ResultState.FAILURE
        else -> ResultState.NORMAL
      }
    }.recycle()
  }

  override fun onCreateDrawableState(
    extraSpace: Int
  ): IntArray {
    // Two slots are reserved, one for each result state, although at most one is merged.
    val drawableState = super.onCreateDrawableState(extraSpace + 2)
    // the view's constructor asks for the drawable state before [state] is first set
    when (state as ResultState?) {
      ResultState.SUCCESS -> {
        mergeDrawableStates(drawableState, SUCCESS_STATE)
      }

      ResultState.FAILURE -> {
        mergeDrawableStates(drawableState, FAILURE_STATE)
      }

      else -> {
        // NORMAL
      }
    }

    return drawableState
  }

  enum class ResultState {
    NORMAL,
    SUCCESS,
    FAILURE
  }

  private companion object {
    val SUCCESS_STATE: IntArray = intArrayOf(R.attr.state_success)
    val FAILURE_STATE: IntArray = intArrayOf(R.attr.state_failure)
  }
}
