/*
 * Plays a conversation's audio beside a scrolling list of its sentences with translations.
 * onItemLoaded fills the list, loads the voice file into audioPlayer and registers the fragment as
 * its listener. The player's callbacks then keep the list's current item, the control view's state
 * and keep-screen-on in step. Sentence taps and the control view's callbacks go the other way and
 * seek the player. A one-shot layout listener pads the list so its last rows can scroll clear of
 * the player view.
 */
package app.lesson.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.download.LessonResources
import holders.ConversationHolder
import app.textselection.applyBottomInsetPadding
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.ui.media.AudioPlayerControlView
import learn.content.ContentItem
import learn.content.Conversation
import app.files.AudioPlayer
import app.files.PlaybackState as TimeClip
import text.model.StyledText
import app.image.loader.WindowInsetsUtils
import app.learning.flow.SentenceTranslationView

class PlaybackConversationFragment : ContentUnitFragment<ContentItem>(), AudioPlayer.ClipPlayerListener {
  private lateinit var binding: ConversationHolder
  private val playerCallback = object : AudioPlayerControlView.PlayerCallback {
    override fun onPlay() {
      binding.conversationView.run {
        // Nothing happens on the first item, where position would be -1; otherwise the player
        // seeks to the earlier sentence's durationMillis.
        val position = currentItem - 1
        if (position >= 0) {
          audioPlayer.seekTo(adapter.getSentence(position).durationMillis)
        }
      }
    }

    override fun onSpeedChanged(speed: Float) {
      audioPlayer.setSpeed(speed)
    }

    override fun onPause() {
      binding.conversationView.run {
        // Bounded by sentenceCount, so on the last item there is no next sentence to seek to.
        val position = currentItem + 1
        if (position < sentenceCount) {
          audioPlayer.seekTo(adapter.getSentence(position).durationMillis)
        }
      }
    }

    override fun onStop() {
      if (audioPlayer.isPlaying) audioPlayer.pause() else audioPlayer.play()
    }

    override fun onDownloadRequested() {
      audioPlayer.stop()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = ConversationHolder.inflate(inflater, container, false)
    binding.apply {
      prevButton.setOnClickListener { conversationView.currentItem = conversationView.currentItem - 1 }
      nextButton.setOnClickListener { conversationView.currentItem = conversationView.currentItem + 1 }
      conversationView.run {
        isTranslationVisible = true
        onConversationListener = object : ConversationView.OnConversationListener {
          override fun onSentenceSelected(sentenceView: SentenceTranslationView, position: Int) {}
          override fun onSentenceClicked(sentenceView: SentenceTranslationView, position: Int) {
            // data!! throws if the sentence view has no bound text. The seek happens before the
            // list selects the clicked position.
            val text = sentenceView.data!!
            audioPlayer.seekTo(text.durationMillis)
            conversationView.currentItem = position
          }
        }
      }
      playerView.apply {
        playerSpeeds = floatArrayOf(1f, 0.7f, 0.5f)
        this.playerCallback = this@PlaybackConversationFragment.playerCallback
        // player view may overlap the content.
        // Update 'ConversationView' padding to make sure all the content is accessible
        viewTreeObserver.addOnGlobalLayoutListener(PaddingLayoutListener(binding))
      }
    }
    return binding.root
  }

  override fun onSpeedChanged(speed: Float) {
  }

  override fun onPlaybackStarted() {
    binding.playerView.state = AudioPlayerControlView.PlaybackState.PLAYING
    // The screen stays on only while playback runs; onPlaybackStopped clears the flag.
    binding.root.keepScreenOn = true
  }

  override fun onPause() {
    super.onPause()
    // Every pause of the fragment runs loadItemAndPractice after the superclass's pause.
    loadItemAndPractice()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    WindowInsetsUtils.applyImmersiveMode(requireLessonActivity())
    binding.root.applyBottomInsetPadding()
  }

  override fun onPositionChanged(position: Long) {
  }

  override fun onDurationChanged(millis: Long) {
    binding.playerView.remainingMillis = audioPlayer.duration
  }

  override fun onStatePrepared(clip: TimeClip?) {
  }

  override fun onPlaybackStopped(completed: Boolean) {
    binding.playerView.state = AudioPlayerControlView.PlaybackState.PAUSED
    binding.root.keepScreenOn = false
  }

  override fun onStateChanged(timeClip: TimeClip?) {
    // The clip's index selects the list item, so the shown sentence follows playback; a null clip
    // leaves the selection unchanged.
    if (timeClip != null) binding.conversationView.currentItem = timeClip.index
  }

  override fun onItemLoaded(item: ContentItem) {
    // The cast throws ClassCastException if the loaded item is not a Conversation.
    val conversation = item as Conversation
    // update title
    viewModel.uiStateFlow.value.findStory(requireItemId())?.let { item ->
      binding.titleView.text = item.story.titleTl
    }
    // update views
    val sentences = conversation.dialogs.map { dialog ->
      StyledText(dialog.text, dialog.voiceOffset, dialog.offsetEnd, dialog.person, dialog.translation)
    }
    binding.conversationView.setSentences(sentences)
    // currentItemState!! throws if no item state is set. When the voice file has no URI, no audio
    // is loaded, the fragment is not added as a listener and the remaining time keeps its value.
    val resources = LessonResources.forLesson(currentItemState!!.item.lessonId)
    resources.uriFor(conversation.voiceFile.id)?.let { uri ->
      val dialogs = conversation.indexedDialogs()
      audioPlayer.load(uri, null, dialogs, false)
      audioPlayer.addListener(this)
      binding.playerView.remainingMillis = audioPlayer.duration
    }
  }

  private class PaddingLayoutListener(private val binding: ConversationHolder) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      binding.playerView.apply {
        // Removing itself first makes the padding run on the first global layout only.
        viewTreeObserver.removeOnGlobalLayoutListener(this@PaddingLayoutListener)
        // top belongs to the player view, so the padding equals how far the list extends below the
        // player's top edge. For example, a list bottom of 1800 px and a player top of 1600 px
        // give 200 px.
        val bottomPadding = binding.conversationView.bottom - top
        binding.conversationView.recyclerView.run {
          setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            bottomPadding
          )
        }
      }
    }
  }
}
