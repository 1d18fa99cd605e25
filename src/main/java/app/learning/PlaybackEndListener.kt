package app.learning

import app.learn.ui.PlayButtonPlaybackListener
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView

/** The listen-and-complete challenge's play button follows the player until playback ends. */
class PlaybackEndListener(view: ListenTapCompleteChallengeView) : PlayButtonPlaybackListener(view.binding.progressView)
