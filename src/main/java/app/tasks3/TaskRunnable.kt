/*
 * Runs one deferred action chosen by kind, casting target and argument to the types that action
 * expects, so a mismatched pair throws ClassCastException when run. Kind 2 is a blocking loop for
 * a worker thread: it reads PCM shorts from an Mp3Recorder, adds to its sum of squares and sample
 * count, posts each chunk to the recorder's listener through rec.mainHandler and encodes it. Kind
 * 6 passes a player position to a chapter fragment's highlight, and kind 7 moves a choice between
 * two views of a challenge. Any other kind does nothing.
 */
package app.tasks3

import android.media.AudioRecord
import androidx.media3.common.Player
import app.choice2.IndexedChoice
import logging.AppLog
import app.playback.ChapterFragment
import app.recording.AudioRecorder
import app.recording.Mp3Recorder
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView

// Runs one of several deferred actions; kind selects the action, target and argument are its inputs.
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val rec = target as Mp3Recorder
                val capturedAudioReader = rec.mainHandler
                val shortsInput = argument as ShortArray
                try {
                    while (rec.isCapturing()) {
                        // Blocks until up to chunkSamples shorts arrive, so shortsInput must hold
                        // at least chunkSamples elements; recorder!! throws NullPointerException
                        // if the recorder is gone, and the catch below reports it.
                        val read =
                            rec.recorder!!.read(
                                shortsInput,
                                0,
                                rec.chunkSamples,
                            )

                        if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                            throw IllegalStateException("Invalid Operation!")
                        }
                        if (read > 0) {
                            AppLog.debug("c", "read recorder buffer: $read")

                            // The posted lambda captures pcmBytes rather than shortsInput, which
                            // the next read refills.
                            val pcmBytes = AudioRecorder.shortsToBytes(shortsInput, read)
                            // Accumulate the sum of squares of this batch
                            var sumSquares: Double = rec.sumOfSquares
                            for (i in 0 until read) {
                                val s = shortsInput[i].toInt()
                                // s * s is at most 32768 squared, 1,073,741,824, so the Int
                                // product cannot overflow before it is added to the Double.
                                sumSquares += s * s
                            }

                            // Totals stay on rec across iterations: a read of 2 with samples 3 and
                            // -4 adds 25 to sumOfSquares and 2 to sampleCount.
                            rec.sumOfSquares = sumSquares
                            rec.sampleCount += read

                            capturedAudioReader.post { rec.listener?.onBufferReceived(pcmBytes) }
                        }

                        rec.encode(shortsInput, read)
                    }

                    // Reached once isCapturing turns false; the current value of stopped is handed
                    // to finish.
                    rec.finish(rec.stopped.get())
                } catch (e: Exception) {
                    // Errors, including the Invalid Operation one thrown above, reach the listener
                    // on mainHandler instead of escaping the worker thread.
                    capturedAudioReader.post { rec.listener?.onError(e) }
                } finally {
                    try {
                        // Runs on success and failure alike; an exception here is dropped so it
                        // cannot replace one already reported.
                        rec.releaseRecorder()
                    } catch (ignored: Exception) {
                        // ignored
                    }
                }
            }

            6 -> {
                val menuCallback = target as ChapterFragment.PlayerListener
                val position = argument as Player.PositionInfo
                AppLog.debug("e", "play seek: " + position.positionMs)
                // Only positionMs, in milliseconds, is used from the PositionInfo.
                menuCallback.fragment.updateHighlight(position.positionMs)
            }

            7 -> {
                with((target as ListenTapComposeChallengeView).binding) {
                    emptyView.hideChoice(argument as IndexedChoice)
                    // The cast on the line above smart-casts argument to IndexedChoice, so the
                    // same choice leaves emptyView and joins container.
                    container.addChoice(argument)
                    // footer is enabled only while container has at least one selected choice.
                    footer.isEnabled = container.getSelectedChoices().isNotEmpty()
                }
            }

            // The other kinds were library internals merged in by R8; they stand in
            // TaskRunnableLibraryBranches.kt, kept out of the build.
        }
    }
}
