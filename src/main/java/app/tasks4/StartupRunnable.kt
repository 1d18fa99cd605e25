package app.tasks4

import app.callbacks.TraitKeySelector
import app.feature.FeatureFlags
import app.files.FileCleaner
import logging.AppLog
import app.popups.BalloonTask
import app.routing.StorageDirs
import app.selectors.FlagKeySelector
import app.speech.DefaultStreamingSession
import app.storage.ItemStream
import app.storage.MapCollectors
import app.textio.TextFiles
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.flagsmith.FlagsAndTraits
import com.skydoves.balloon.Balloon
import io.sentry.C_2
import io.sentry.SentryOptions
import io.sentry.Sentry
import io.sentry.android.core.AppLifecycleIntegration
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import java.io.File
import practice.session.VocabCardsDialogFragment

/**
 * One Runnable serves several deferred actions selected by kind. The target must be the type that
 * kind casts to, or the cast throws ClassCastException. Any kind outside 0 to 6 treats the target
 * as FeatureFlags and loads the disk cache.
 */
class StartupRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> (target as InputExercise).secondAnimator.start()
            1 -> {
                val handler = target as DefaultStreamingSession.RecognizeMessageHandler

                // The isDone guard delivers the message at most once. After delivery the handler
                // leaves the outer list and is marked done, so a repeated run does nothing.
                if (!handler.isDone) {
                    handler.listener?.onMessage(handler.message)
                    handler.outer.handlers.remove(handler)
                    handler.isDone = true
                }
            }
            2 -> {
                // dispatch pause and stop once nothing is resumed or started any more
                val owner = target as ProcessLifecycleOwner
                val registry = owner.t
                if (owner.d == 0) {
                    owner.g = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.g) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.r = true
                }
            }
            3 -> (target as VocabCardsDialogFragment).updateLeitnerButton()
            4 -> C_2.a.r((target as SentryOptions).getFlushTimeoutMillis())
            5 -> (target as AppLifecycleIntegration).a()
            6 -> {
                val host = target as Balloon

                // The zero delay still goes through the main looper, so the task runs on a later
                // main-thread pass instead of inline here.
                Handler(Looper.getMainLooper()).postDelayed(BalloonTask(host, 4), 0L)
            }
            else -> {
                (target as FeatureFlags).let { flags ->
                    val me = flags
                    //read flag from disk cache if found!
                    val cacheDir = StorageDirs.cacheDir(me.context, null)
                    val file = File(cacheDir, "features.json")
                    if (file.exists()) {
                        try {
                            //read flags from file
                            val content = TextFiles.readText(file)

                            // The trim drops every char at or below a space, so a file holding
                            // only whitespace or control chars counts as empty.
                            if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                                return
                            }
                            val flagAndTraits = FlagsAndTraits()
                            flagAndTraits.parse(content)
                            me.flagMap = ItemStream.of(flagAndTraits.getFlags())
                                .collect(MapCollectors.toMap(FlagKeySelector(8)))
                            me.traitMap = ItemStream.of(flagAndTraits.getTraits())
                                .collect(MapCollectors.toMap(TraitKeySelector(5)))
                            AppLog.log(
                                "b",
                                "the flags and traits were read from the disk cache: " + file.path
                            )
                        }
                        catch (e: Exception) {
                            // Any read or parse failure is logged and reported, and the file is
                            // discarded so a later run finds no cache file.
                            Log.e("b", "reading flags from file failed!", e)
                            Sentry.captureException(e)
                            FileCleaner.discard(file)
                        }
                    }

                    // This is reached when no cache file exists, after a good read, and after a
                    // failed read.
                    me.syncState.setValue(FeatureFlags.SyncState.COMPLETE)
                }
            }
        }
    }
}
