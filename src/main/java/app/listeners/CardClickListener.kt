/*
 * Routes clicks on flashcard and related screens by the integer `action`, casting `target` to the
 * type that each branch expects. A wrong pairing of action and target throws ClassCastException at
 * click time. Action 0 stores the flashcard display mode, action 1 swipes the top review card away
 * to the left, and action 2 asks the fragment's activity to go back. Every other action value
 * treats `target` as a Balloon popup.
 */
package app.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import com.skydoves.balloon.Balloon
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.profile.ui.ProfileCompleteFragment
import app.settings.AppSettings

/** Click listener shared by several screens; [action] selects which handler runs for [target]. */
class CardClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                AppSettings.instance.leitnerDisplayMode = FlashcardView.DisplayMode.DEFINITION_FIRST
                (target as FlashcardFragment).updateModeToggle()
            }
            1 -> {
                val fragment = target as LeitnerReviewFragment
                // The top view is null when the stack has no card left, and then the click does
                // nothing.
                val view = fragment.cardStackLayoutManager.topView as? FlashcardView

                if (view != null) {
                    view.setState(FlashcardView.ReviewState.STILL_LEARNING)

                    // The swipe animation is set on the layout manager before `swipe()`, because
                    // the card stack animates with the manager's current setting. Without it the
                    // swipe would use whatever direction or speed was set last.
                    val setting = SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(AccelerateInterpolator())
                        .build()
                    fragment.cardStackLayoutManager.apply {
                        setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
                        setSwipeAnimationSetting(setting)
                    }

                    val binding = fragment.binding
                    binding.cardStackView.swipe()
                }
            }
            2 -> {
                val fragment = target as ProfileCompleteFragment
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            else -> {
                // A dismiss is sent only while the popup is visible, so repeated taps on a hidden
                // balloon do nothing.
                val balloon = target as Balloon
                if (balloon.isShowing) {
                    balloon.dismiss()
                }
            }
        }
    }
}
