package app.learn.ui

import ir.caldenix.content.learning.ui.challenge.ListenSelectChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeCompleteChallengeView
import ir.caldenix.content.learning.ui.challenge.ListenTypeWordChallengeView

/** The listen-and-select challenge's play button follows the player. */
class ListenSelectPlayListener(view: ListenSelectChallengeView) : PlayButtonPlaybackListener(view.binding.playButton)

/** The listen-and-type challenge's play button follows the player. */
class ListenTypeWordPlayListener(view: ListenTypeWordChallengeView) : PlayButtonPlaybackListener(view.binding.playButton)

/** The listen-and-complete challenge's play button follows the player. */
class ListenTypeCompletePlayListener(view: ListenTypeCompleteChallengeView) : PlayButtonPlaybackListener(view.binding.playButton)
