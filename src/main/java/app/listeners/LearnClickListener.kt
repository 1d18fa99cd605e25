/*
 * Handles clicks from the learning, placement test, speaking settings and challenge screens,
 * picking a branch by the integer `action` and casting `target` to that branch's type. Some
 * branches also read the clicked view: its `R.id.tag` tag carries a Story or a RecognizerType. The
 * speech recognizer choice is written to AppSettings and announced on the EventBus only when it
 * changes. The two audio challenge branches attach a listener to the view's player before starting
 * playback, so the view receives the player's callbacks. Any action above 5 opens the practice
 * result.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import app.learn.ui.ListenSelectPlayListener
import app.learn.ui.ListenTypeWordPlayListener
import app.lesson.block.PracticeFragment
import app.model.quiz.Story
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.settings.SpeechRecognizerChangedEvent
import app.settings.ui.SpeakingSettingsFragment
import org.greenrobot.eventbus.EventBus
import ir.caldenix.R
import ir.caldenix.content.learning.ui.challenge.ListenSelectChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeWordChallengeView
import ir.caldenix.glossary.ui.WordFragment
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.placementtest.ui.StoryPickerSheet
import ir.caldenix.placementtest.ui.view.QuestionView
import ir.caldenix.uikit.widget.setting.SettingRadioView
import speech.RecognizerType

/** Click listener shared by several screens; [action] selects which handler runs for [target]. */
class LearnClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (target as WordFragment).activity.showSearch(false)
            1 -> {
                val sheet = target as StoryPickerSheet
                sheet.dismiss()
                // The tag must hold a Story, or the cast throws; only its `type` is passed on,
                // together with the sheet's test.
                val story = view.getTag(R.id.tag) as Story
                PlacementTestActivity.Launcher.start(
                    view.context, PlacementTestActivity.Page.REVIEW,
                    Bundle().apply {
                        putSerializable("test", sheet.test)
                        putSerializable("story", story.type)
                    }
                )
            }
            2 -> {
                val questionView = target as QuestionView
                questionView.refresh()
            }
            3 -> {
                // A view without a RecognizerType tag ends the click here, before any setting or
                // checkbox changes.
                val type = view.getTag(R.id.tag) as? RecognizerType ?: return
                val settings = AppSettings.instance
                // Choosing the active recognizer again neither rewrites the preference nor posts
                // an event; only the ordinal is stored.
                if (type != settings.speechRecognizer) {
                    settings.putPreference(PreferenceKey.SPEECH_RECOGNIZER, type.ordinal)
                    EventBus.getDefault().post(SpeechRecognizerChangedEvent(type))
                }

                // The three options act as a radio group by hand: all are cleared, then the
                // clicked one is checked. `binding!!` throws if the fragment's view has already
                // been destroyed.
                val fragment = target as SpeakingSettingsFragment
                val binding = fragment.binding!!
                binding.caldenixRecognizer.setChecked(false)
                binding.googleRecognizer.setChecked(false)
                binding.cafebazaar.setChecked(false)
                (view as? SettingRadioView)?.setChecked(true)
            }
            4 -> {
                val v = target as ListenSelectChallengeView
                val challenge = v.challenge

                // With no challenge or no tts, nothing plays and no listener is attached.
                val tts = challenge?.tts
                if (tts != null) {
                    val listener = ListenSelectPlayListener(v)
                    val player = v.audioPlayer
                    // The listener is set before `play` so that it is already in place for the
                    // first callbacks of this playback.
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(tts, player)
                }
            }
            5 -> {
                val v = target as ListenTypeWordChallengeView
                val challenge = v.challenge
                val tts = challenge?.tts
                if (tts != null) {
                    val listener = ListenTypeWordPlayListener(v)
                    val player = v.playerController
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(tts, player)
                }
            }
            else -> {
                val fragment = target as PracticeFragment

                // Both require calls throw if the fragment is not inside a lesson activity or has
                // no item id.
                val activity = fragment.requireLessonActivity()
                val id = fragment.requireItemId()
                activity.openResultFragment(id)
            }
        }
    }
}
