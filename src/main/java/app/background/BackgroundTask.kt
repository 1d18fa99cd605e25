/*
 * Runs one of several unrelated jobs chosen by phase, casting the untyped target and argument to
 * whatever that phase expects, so a mismatched pair fails with ClassCastException only when run()
 * is called. Phases 0 to 4 do the following in turn: forward an exception, check two d0_2.b_2
 * records, stream a gzipped Sentry envelope to Spotlight, run a serialization task, and report a
 * downloader's status. Every other phase sends a Flagsmith trait for the signed-in user and caches
 * the outcome.
 */
package app.background

import androidx.media3.common.util.Util
import android.content.SharedPreferences
import androidx.fragment.app.d0_2
import app.account.UserSession
import app.feature.FeatureFlags
import app.listeners.HandlerTask
import logging.AppLog
import app.tasks.ExecutorTask
import com.flagsmith.FeatureUser
import com.flagsmith.Trait
import io.sentry.SentryEnvelope
import io.sentry.SentryLevel
import io.sentry.SpotlightIntegration
import ir.caldenix.data.FileDownloader2
import java.util.Collections
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.Intrinsics

class BackgroundTask(
    val phase: Int,
    arg1: Any?,
    arg2: Any?
) : Runnable {

    val target: Any? = arg1

    val argument: Any? = arg2

    /**
     * Builds a phase 1 task with inInfo as target and outInfo as argument.
     */
    constructor(inInfo: d0_2.b_2, outInfo: d0_2.b_2, flag: Boolean, extra: u.a_2) : this(1, inInfo, outInfo)

    override fun run() {
        when (phase) {

            0 -> {
                val outer = this.target as N0.j_2.a_2
                // static read kept only for its class-initialization side effect
                Util.a
                val e = this.argument as Exception
                outer.b.`this$0`.r.c0(e)
            }

            1 -> {
                val inInfo = this.target as d0_2.b_2
                val outInfo = this.argument as d0_2.b_2
                // static read kept only for its class-initialization side effect
                androidx.fragment.app.T_2.a
                // Fails with the given name if either record's c is null; the branch does nothing
                // more.
                Intrinsics.checkNotNullParameter(inInfo.c, "inFragment")
                Intrinsics.checkNotNullParameter(outInfo.c, "outFragment")
            }

            2 -> {
                val envelope = this.argument as SentryEnvelope
                val spotlightIntegration = this.target as SpotlightIntegration

                // A missing options field, a failure opening the connection, or one from reading
                // the response code in the finally block all land in the outer catch and are
                // logged at ERROR.
                try {
                    val options = spotlightIntegration.a
                        ?: throw IllegalArgumentException(
                            "SentryOptions are required to send envelopes."
                        )

                    // With no configured URL, the io.sentry.util.j_2.a flag picks one of two local
                    // addresses.
                    val spotlightConnection = SpotlightIntegration.b(
                        options.spotlightConnectionUrl
                            ?: if (io.sentry.util.j_2.a) "http://10.0.2.2:8969/stream" else "http://localhost:8969/stream"
                    )

                    try {
                        // The envelope is serialized through gzip so compressed bytes are written;
                        // use closes both streams even when serialization throws.
                        spotlightConnection.outputStream.use { outputStream ->
                            GZIPOutputStream(outputStream).use { gzip ->
                                spotlightIntegration.a!!.getSerializer().serialize(envelope, gzip)
                            }
                        }
                    } catch (e: Throwable) {
                        spotlightIntegration.d.log(
                            SentryLevel.ERROR, "An exception occurred while submitting the envelope to the Sentry server.", e
                        )
                    } finally {
                        // Runs even after a failed write, so the response is logged and the
                        // connection passed to SpotlightIntegration.a either way.
                        val responseCode = spotlightConnection.responseCode
                        spotlightIntegration.d.log(
                            SentryLevel.DEBUG, "Envelope sent to spotlight: %d", responseCode
                        )
                        SpotlightIntegration.a(spotlightConnection)
                    }

                } catch (e: Exception) {
                    spotlightIntegration.d.log(
                        SentryLevel.ERROR, "An exception occurred while creating the connection to spotlight.", e
                    )
                }
            }

            3 -> {
                val runnableArg = this.argument as Runnable
                val cacheStrategy = this.target as io.sentry.cache.h_2

                try {
                    // Any Throwable is logged and swallowed, so run() returns normally.
                    runnableArg.run()
                } catch (e2: Throwable) {
                    cacheStrategy.a.getLogger()
                        .log(SentryLevel.ERROR, "Serialization task failed", e2)
                }


            }

            4 -> {
                val downloadTask = this.target as FileDownloader2
                // Read when run() executes, so the listener gets the status current at that
                // moment.
                val state = downloadTask.status
                val downloadListener = argument as FileDownloader2.StatusListener
                downloadListener.onStatusChanged(downloadTask, state)
            }

            else -> {
                val featureKey = argument as String
                val featureFlags = this.target as FeatureFlags

                val prefs: SharedPreferences = featureFlags.preferences

                val user = UserSession.getInstance().getUser()

                // Without a signed-in user nothing else happens: prefs, traits and the follow-up
                // tasks are left alone.
                if (user != null) {

                    val flagsmithUser = FeatureUser()
                    flagsmithUser.setIdentifier(user.getUpperId())

                    try {
                        // Identify the user WITH the trait in a single query
                        val userFlags = featureFlags.flagsmith.identifyUserWithTraits(
                            flagsmithUser,
                            Collections.singletonList(Trait(flagsmithUser, featureKey, "true")), 
                            true
                        )

                        // Extract the traits from userFlags and update on traits map.
                        val traits = userFlags.traits as kotlin.collections.Collection<*>
                        val iterator = traits.iterator()

                        while (iterator.hasNext()) {
                            val trait = iterator.next() as Trait
                            // A returned trait replaces any cached trait with the same key.
                            featureFlags.traits[trait.key] = trait
                        }

                        // Removing the trait (it is sent successfully)
                        prefs.edit().remove(featureKey).commit()
                        AppLog.log("b", "the trait value was sent: $featureKey")

                    } catch (e: Exception) {
                        // On failure the trait is cached locally and featureKey stays in prefs as
                        // "true"; commit() writes before the follow-up tasks are queued.
                        featureFlags.traits[featureKey] = Trait(flagsmithUser, featureKey, "true")
                        // Keeping the key value of the feature
                        prefs.edit().putString(featureKey, "true").commit()
                    }

                    // Runs after success and failure alike.
                    val task = ExecutorTask(featureFlags, 4)
                    featureFlags.executor.submit(task)
                    featureFlags.handler.post(HandlerTask(featureFlags, 8))
                }
            }
        }
    }
}
