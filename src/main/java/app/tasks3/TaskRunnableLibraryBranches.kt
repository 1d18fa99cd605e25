package app.tasks3

/*
 * The kinds of [TaskRunnable] whose targets are library internals that R8 merged into the class
 * (concurrent futures, media3 HLS playlist tracker and progressive media period, Sentry, and two
 * whose targets are named nowhere in the app). Nothing in the app posts these kinds and the served
 * libraries hold this code, so the file is kept out of the build (README, "Kept out"); moved here
 * unchanged from TaskRunnable.kt.
 */
import android.app.Activity
import android.net.Uri
import com.airbnb.lottie.LottieComposition
import androidx.media3.extractor.SeekMap
import app.futures.SettableFutureBase
import app.legacy.window.QuestionExercise
import app.pending.PendingUpdateTarget
import app.playlist.PlaylistTracker
import io.sentry.android.core.c_2

internal fun TaskRunnable.runLibraryBranch() {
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

            else -> {
                val secondaryRunnable = target as c_2
                val activity = argument as Activity
                secondaryRunnable.a.a.a(activity)
            }
        }
}
