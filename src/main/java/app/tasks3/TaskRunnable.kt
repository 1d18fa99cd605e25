package app.tasks3

import android.app.Activity
import android.media.AudioRecord
import android.net.Uri
import com.airbnb.lottie.LottieComposition
import app.callbacks.ErrorCallback
import app.choice2.IndexedChoice
import androidx.media3.extractor.SeekMap
import app.futures.SettableFutureBase
import app.legacy.window.QuestionExercise
import logging.AppLog
import app.pending.PendingUpdateTarget
import app.playback.ChapterFragment
import app.playlist.PlaylistTracker
import app.recording.AudioRecorder
import app.recording.Mp3Recorder
import app.restore.PlayerApi
import io.sentry.android.core.c_2
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView

// Runs one of several deferred actions; kind selects the action, target and argument are its inputs.
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val task = target as Runnable
                val future = argument as ListenableTask.Completer
                try {
                    task.run()
                    val v: Any? = null
                    // The task yields no value, so the future is completed with the NULL sentinel.
                    // The CAS from null lets only the first completion win.
                    val valResult = v ?: SettableFutureBase.NULL
                    val f = future.outer
                    if (SettableFutureBase.ATOMIC_HELPER.casValue(f, null, valResult)) {
                        SettableFutureBase.complete(f)
                    }
                } catch (t: Exception) {
                    future.setException(t)
                }
            }

            1 -> {
                val runnable = target as LottieComposition.TextRequest
                val text = argument as String
                runnable.holder.outer.textListener.onText(text)
            }

            2 -> {
                val rec = target as Mp3Recorder
                val capturedAudioReader = rec.mainHandler
                val shortsInput = argument as ShortArray
                try {
                    while (rec.isCapturing()) {
                        val read =
                            rec.recorder!!.read(
                                shortsInput,
                                0,
                                rec.chunkSamples,
                            )

                        // Only this error code fails the recording. Other counts that are not
                        // positive skip stats and posting.
                        if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                            throw IllegalStateException("Invalid Operation!")
                        }
                        if (read > 0) {
                            AppLog.debug("c", "read recorder buffer: $read")

                            val pcmBytes = AudioRecorder.shortsToBytes(shortsInput, read)
                            // Accumulate the sum of squares of this batch
                            var sumSquares: Double = rec.sumOfSquares
                            for (i in 0 until read) {
                                val s = shortsInput[i].toInt()
                                // s * s fits in Int, since it is at most 32768² = 1,073,741,824.
                                sumSquares += s * s
                            }

                            rec.sumOfSquares = sumSquares
                            rec.sampleCount += read

                            capturedAudioReader.post(CallbackTask(2, rec, pcmBytes))
                        }

                        rec.encode(shortsInput, read)
                    }

                    // Runs only when the loop ends normally. releaseRecorder always runs, and its
                    // own failure is ignored so it cannot replace the posted error.
                    rec.finish(rec.stopped.get())
                } catch (e: Exception) {
                    capturedAudioReader.post(ErrorCallback(rec, e))
                } finally {
                    try {
                        rec.releaseRecorder()
                    } catch (ignored: Exception) {
                        // ignored
                    }
                }
            }

            3 -> {
                val listener = target as PendingUpdateTarget.PendingUpdate
                val album = argument as PendingUpdateTarget
                album.applyUpdate(listener.key, listener.value)
            }

            4 -> {
                val record = target as PlaylistTracker.PlaylistBundle
                record.loadPending = false
                val dest = argument as Uri
                record.loadPlaylist(dest)
            }

            5 -> {
                val exercise = target as QuestionExercise
                val events = argument as SeekMap
                // The seek map is kept only when metadataHeaders is null. Live needs an unknown
                // length and the same sentinel duration.
                exercise.seekMap =
                    if (exercise.metadataHeaders == null) {
                        events
                    } else {
                        SeekMap.Unseekable(-9223372036854775807L)
                    }
                exercise.durationUs = events.getDurationUs()
                exercise.isLive = !exercise.isLengthKnown && events.getDurationUs() == -9223372036854775807L
                exercise.dataType =
                    if (exercise.isLive) {
                        7
                    } else {
                        1
                    }
                // The listener receives durationUs and the seekable flag, despite the local names.
                val contentPositionMs = exercise.durationUs
                val eventTime = events.isSeekable()
                exercise.listener.onSourceInfoRefreshed(contentPositionMs, eventTime, exercise.isLive)
                if (!exercise.prepared) {
                    exercise.maybeFinishPrepare()
                }
            }

            6 -> {
                val menuCallback = target as ChapterFragment.PlayerListener
                val position = argument as PlayerApi.Position
                AppLog.debug("e", "play seek: " + position.positionMs)
                ChapterFragment.updateHighlight(menuCallback.outer, position.positionMs)
            }

            7 -> {
                with((target as ListenTapComposeChallengeView).binding) {
                    // Moves the choice from choiceLayout to answerLayout. Submit stays enabled
                    // only while answers are present.
                    choiceLayout.resetChoice(argument as IndexedChoice)
                    answerLayout.addChoice(argument)
                    submitButton.isEnabled = !(answerLayout.getChoices() as Collection<*>).isEmpty()
                }
            }

            else -> {
                val secondaryRunnable = target as c_2
                val activity = argument as Activity
                secondaryRunnable.a.a.a(activity)
            }
        }
    }
}
