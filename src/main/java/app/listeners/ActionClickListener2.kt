package app.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.activity.ComponentActivity
import app.cardstack.SwipeAnimation
import app.cardstack.SwipeDirection
import app.cardstack.SwipeDuration
import app.cardstack.SwipeMode
import app.learning.PlaybackEndListener
import app.practice.PracticeFragment
import app.settings.UserSettings
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.reader.ui.VitrineFragment

class ActionClickListener2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val target = this.target
        when (kind) {
            0 -> {
                // The mode is saved before refreshCards so the reloaded cards use word-first
                // display.
                UserSettings.instance.setFlashcardMode(FlashcardView.DisplayMode.WORD_FIRST)
                (target as FlashcardFragment).refreshCards()
            }
            1 -> {
                val fragment = target as CardStackFragment
                val layoutManager: CardStackLayoutManager = fragment.cardStackLayoutManager
                val topView = layoutManager.S0()
                // The top view can be null or another view type; in that case no swipe happens.
                val flashcardView = topView as? FlashcardView
                if (flashcardView != null) {
                    // The card is marked KNOW before it is swiped away.
                    flashcardView.setState(FlashcardView.State.KNOW)
                    val builder = SwipeAnimation.Builder()
                    builder.direction = SwipeDirection.Right
                    builder.duration = SwipeDuration.Slow.duration
                    builder.interpolator = AccelerateInterpolator()
                    val setting = builder.build()
                    val config = fragment.cardStackLayoutManager.F
                    // The direction, slow duration and swipe mode are set before p0() so the swipe
                    // uses them. Manual swiping stays enabled.
                    config.swipeMode = SwipeMode.AutomaticAndManual
                    config.swipeAnimation = setting
                    fragment.binding.cardStackView.p0()
                }
            }
            2 -> {
                val activity: ComponentActivity = (target as VitrineFragment).activity
                activity.b().b()
            }
            3 -> {
                val activity: ComponentActivity = (target as PracticeFragment).activity
                activity.b().b()
            }
            else -> {
                val challengeView = target as ListenTapCompleteChallengeView
                val model = challengeView.model
                // Nothing happens when the model or its audio is null.
                if (model != null) {
                    val audio = model.audio
                    if (audio != null) {
                        val listener = PlaybackEndListener(challengeView)
                        val player = challengeView.player
                        // The listener is attached before f(audio, player) so the end of playback
                        // reaches the challenge view.
                        player.setListener(listener)
                        io.sentry.config.b_2.f(audio, player)
                    }
                }
            }
        }
    }
}
