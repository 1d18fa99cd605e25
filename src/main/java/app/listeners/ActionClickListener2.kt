/*
 * Handles taps for several screens, choosing the action by kind and casting target to the type
 * that action expects, so a mismatched target throws ClassCastException. Kind 0 stores WORD_FIRST
 * as the Leitner display mode and refreshes the flashcard fragment's toggle. Kind 1 marks the top
 * review card as known and swipes it right. Kinds 2 and 3 pass a back press to the fragment's
 * activity. Every other kind plays the current challenge's text-to-speech audio.
 */
package app.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.activity.ComponentActivity
import app.learning.PlaybackEndListener
import app.lesson.block.PracticeFragment
import app.settings.AppSettings as UserSettings
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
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
                // The mode goes into the shared settings instance first, and the fragment is then
                // asked to refresh its toggle.
                UserSettings.instance.leitnerDisplayMode = FlashcardView.DisplayMode.WORD_FIRST
                (target as FlashcardFragment).updateModeToggle()
            }
            1 -> {
                val fragment = target as LeitnerReviewFragment
                val layoutManager: CardStackLayoutManager = fragment.cardStackLayoutManager
                val topView = layoutManager.topView
                // The safe cast makes the click do nothing when the stack has no top view or the
                // top view is not a FlashcardView.
                val flashcardView = topView as? FlashcardView
                if (flashcardView != null) {
                    flashcardView.setState(FlashcardView.ReviewState.KNOW)
                    val setting = SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Slow.duration)
                        .setInterpolator(AccelerateInterpolator())
                        .build()
                    // The direction, slow duration and swipe mode are set before swipe() so the
                    // swipe uses them. Manual swiping stays enabled.
                    fragment.cardStackLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
                    fragment.cardStackLayoutManager.setSwipeAnimationSetting(setting)
                    fragment.binding.cardStackView.swipe()
                }
            }
            2 -> {
                val activity: ComponentActivity = (target as VitrineFragment).requireActivity()
                // Going through the dispatcher lets any enabled back callback handle the press
                // before the activity's default back behaviour.
                activity.onBackPressedDispatcher.onBackPressed()
            }
            3 -> {
                val activity: ComponentActivity = (target as PracticeFragment).requireActivity()
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                // This branch catches every kind other than 0 to 3, not only 4.
                val challengeView = target as ListenTapCompleteChallengeView
                val model = challengeView.challenge
                // A missing challenge or a challenge without tts audio means the click plays
                // nothing.
                if (model != null) {
                    val audio = model.tts
                    if (audio != null) {
                        val listener = PlaybackEndListener(challengeView)
                        val player = challengeView.player
                        // The listener is attached before the audio is played so the end of playback
                        // reaches the challenge view.
                        player.setListener(listener)
                        app.challenge.ChallengeAudio.play(audio, player)
                    }
                }
            }
        }
    }
}
