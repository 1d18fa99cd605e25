/*
 * Decodes two more Bundle-backed types, where kind 0 in fromBundle yields a
 * PhraseExercise.Attachment and every other kind yields a PositionInfo. The same class also
 * supplies an extractor constructor by reflection, a frame-id predicate, an executor for a
 * component container and a scope callback. Each read falls back to a per-key default, except the
 * attachment id, which must be present.
 */
package app.restore

import app.analytics.PlaybackListener
import app.callbacks.PositionInfo
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import app.media.Extractor
import app.media.ExtractorRegistry
import app.metadata.TagDecoder
import androidx.media3.common.util.ListenerSet

import android.net.Uri
import android.os.Bundle

import com.google.android.gms.internal.measurement.X2_2
import com.google.firebase.concurrent.ExecutorsRegistrar

import io.sentry.ScopeCallback
import io.sentry.L_2
import io.sentry.protocol.SentryId

import java.lang.reflect.Constructor
import java.util.concurrent.ScheduledExecutorService

class MediaBundleRestorer(val kind: Int) :
    ItemDaoContract.Creator,
    ComponentFactory,
    ListenerSet.Event,
    ExtractorRegistry.Loader.ConstructorSupplier,
    ScopeCallback,
    TagDecoder.FramePredicate {

    /**
     * Ignores the event info and the extra value and keeps only the kind.
     */
    constructor(eventInfo: PlaybackListener.EventInfo?, extra: Any?, kind: Int) : this(kind)

    override fun fromBundle(bundle: Bundle): ItemDaoContract {
        return when (kind) {
            0 -> {
                // The attachment id is required: when the key is missing, the !! throws
                // NullPointerException before the builder is touched.
                val id = bundle.getParcelable<Uri>(PhraseExercise.Attachment.ID)!!
                val displayName = bundle.getString(PhraseExercise.Attachment.DISPLAY_NAME)
                val path = bundle.getString(PhraseExercise.Attachment.PATH)
                // Duration and date default to 0, while the string fields stay null when absent
                // and are copied as null onto the builder.
                val duration = bundle.getInt(PhraseExercise.Attachment.DURATION, 0)
                val dateModified = bundle.getInt(PhraseExercise.Attachment.DATE_MODIFIED, 0)
                val artist = bundle.getString(PhraseExercise.Attachment.ARTIST)
                val album = bundle.getString(PhraseExercise.Attachment.ALBUM)
                val builder = PhraseExercise.Attachment.Builder()
                builder.id = id
                builder.displayName = displayName
                builder.path = path
                builder.duration = duration
                builder.dateModified = dateModified
                builder.artist = artist
                builder.album = album
                PhraseExercise.Attachment(builder)
            }
            else -> {
                // A missing media item falls back to PositionInfo.DEFAULT_POSITION.
                val mediaItem = bundle.getBundle(PositionInfo.MEDIA_ITEM)?.let {
                    Playback.Position.CREATOR.fromBundle(it) as Playback.Position
                } ?: PositionInfo.DEFAULT_POSITION
                val isDynamic = bundle.getBoolean(PositionInfo.IS_DYNAMIC, false)
                // Window start and end, live target and live min offset share the default
                // -9223372036854775807L, while presentation start, default position, window
                // duration and live max offset fall back to 0. Check which group a new key belongs
                // to.
                val windowStartTimeMs = bundle.getLong(PositionInfo.WINDOW_START_TIME_MS, -9223372036854775807L)
                val windowEndTimeMs = bundle.getLong(PositionInfo.WINDOW_END_TIME_MS, -9223372036854775807L)
                val presentationStartTimeMs = bundle.getLong(PositionInfo.PRESENTATION_START_TIME_MS, 0L)
                val windowDurationUs = bundle.getInt(PositionInfo.WINDOW_DURATION_US, 0)
                val defaultPositionUs = bundle.getLong(PositionInfo.DEFAULT_POSITION_US, 0L)
                val liveTargetConfiguration = bundle.getLong(PositionInfo.LIVE_TARGET_CONFIGURATION, -9223372036854775807L)
                val liveMinOffsetUs = bundle.getLong(PositionInfo.LIVE_MIN_OFFSET_US, -9223372036854775807L)
                val liveMaxOffsetUs = bundle.getLong(PositionInfo.LIVE_MAX_OFFSET_US, 0L)
                // The values are passed in the same order they are read, which matches the
                // PositionInfo constructor's positions.
                PositionInfo(
                    mediaItem,
                    isDynamic,
                    windowStartTimeMs,
                    windowEndTimeMs,
                    presentationStartTimeMs,
                    windowDurationUs,
                    defaultPositionUs,
                    liveTargetConfiguration,
                    liveMinOffsetUs,
                    liveMaxOffsetUs,
                )
            }
        }
    }

    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    override fun getExtractorConstructor(): Constructor<*> {
        // The class is loaded by name at call time. This throws ClassNotFoundException when it is
        // not on the classpath, ClassCastException from asSubclass when it is not an Extractor,
        // and NoSuchMethodException when it has no public no-argument constructor.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
            .asSubclass(Extractor::class.java)
            .getConstructor()
    }

    // Accepts the frame ids "COMM" and "MLLT"; in major version 2 only the first three characters count.
    override fun matchesMidiSignature(channel: Int, c1: Int, c2: Int, c3: Int, mode: Int): Boolean {
        // For example, c1=67, c2=79, c3=77 with channel 2 matches whatever mode is. With another
        // channel, mode must also be 77.
        return (c1 == 67 && c2 == 79 && c3 == 77 && (mode == 77 || channel == 2)) ||
                (c1 == 77 && c2 == 76 && c3 == 76 && (mode == 84 || channel == 2))
    }

    override fun create(container: ComponentContainer): Any {
        // The cast throws ClassCastException if the stored value is not a
        // ScheduledExecutorService.
        return ExecutorsRegistrar.a.get() as ScheduledExecutorService
    }

    override fun j(builder: L_2) {
        builder.c(SentryId.d)
    }

    override fun invoke(o: Any?) {
        // No callback is delivered for these events.
        o as PlaybackListener
    }

    companion object {
        @JvmStatic
        fun computeSize(size: Int, s1: Int, s2: Int): Int {
            // Adds s1 and s2 to the value X2_2.a computes for size.
            return X2_2.a(size) + s1 + s2
        }

        @JvmStatic
        fun concatStrings(version: String, s1: String, s2: String): StringBuilder {
            // Returns the builder itself rather than a String, so callers can keep appending to
            // it.
            return StringBuilder(version).append(s1).append(s2)
        }
    }
}
