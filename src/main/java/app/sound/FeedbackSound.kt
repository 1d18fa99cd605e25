/*
 * Defines feedback sounds, each a raw resource with a volume, played through SoundPoolHolder's
 * SoundPool, whose cache maps raw ids to loaded sound ids. preload has to run before play, or else
 * play only logs a warning. unLoad frees the sound and drops its cache entry.
 */
package app.sound

import ir.caldenix.R
import android.content.Context
import logging.AppLog
import app.sound2.SoundPoolHolder

enum class FeedbackSound(
    val soundRawId: Int,
    val volume: Float,
) {

    CORRECT_ANSWER(R.raw.correct, 0.8f),
    INCORRECT_ANSWER(R.raw.incorrect, 0.8f);

    /**
     * Load the sound if has not preloaded before
     */
    fun preload(context: Context) {
        // Skips the load when the raw id is already cached, so repeated calls load the sound only
        // once.
        if (SoundPoolHolder.cache.containsKey(soundRawId).not()) {
            val sndId = SoundPoolHolder.getSoundPool().load(context, soundRawId, 1)
            SoundPoolHolder.cache[soundRawId] = sndId
        }
    }

    fun play() {
        val soundId = SoundPoolHolder.cache[soundRawId] as Int?

        if (soundId != null) {
            SoundPoolHolder.getSoundPool().play(soundId, volume, volume, 1, 0, 1f)
        } else {
            AppLog.warn(TAG, "Attempted to play sound $soundRawId before it was loaded.")
        }
    }

    /**
     * Unload this sound from the SoundPool
     */
    fun unLoad() {
        (SoundPoolHolder.cache[soundRawId] as Int?)?.let(SoundPoolHolder.getSoundPool()::unload)
        SoundPoolHolder.cache.remove(soundRawId)
    }

    companion object {
        private const val TAG = "SoundManager"
    }
}
