package playback

import app.learn.ui.PlayButtonPlaybackListener
import ir.caldenix.content.learning.ui.challenge.ListenSelectCompleteChallengeView

/**
 * Follows the shared player while a listen-and-complete challenge plays its audio: the
 * challenge's play button shows pause while the audio plays and play again once it stops.
 */
class ChallengePlaybackListener(view: ListenSelectCompleteChallengeView) :
    PlayButtonPlaybackListener(view.playButton)
