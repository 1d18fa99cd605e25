package app.challenge

import android.net.Uri
import app.files.AudioPlayer
import ir.caldenix.data.WebService

/**
 * Plays the spoken form of a challenge, a choice or an example. An audio asset is played from its
 * own source, or from the file server by its id when it has none.
 */
object ChallengeAudio {

    @JvmStatic
    fun uri(audio: Audio): Uri = Uri.parse(audio.src ?: WebService.getFileUrl(audio.id))

    /** Plays [audio] on [player]; the listener the caller set on the player is told of it. */
    @JvmStatic
    fun play(audio: Audio, player: AudioPlayer) {
        player.play(uri(audio), null)
    }

    /** Plays the audio of [example] on the shared player. An example without audio plays nothing. */
    @JvmStatic
    fun play(example: ExampleBase) {
        example.tts?.let { play(it, AudioPlayer.getInstance()) }
    }
}
