/*
 * Decodes Playback.Flags from a Bundle for every kind, and also serves as a map factory, a string
 * mapper, a listener event and a playlist and period callback. The secondary constructors fix kind
 * at 1, 3 or 4, but fromBundle does not look at kind. The companion helpers build member
 * references and write one map entry through a writer.
 */
package app.restore

import app.analytics.PlaybackListener
import app.callbacks.MediaTimeline
import app.callbacks.PeriodTracker
import app.callbacks.PlaylistHolder
import app.callbacks.PlaylistHolderImpl
import app.common.Mapper
import app.decoder.DecodeStats
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import app.reflect.MemberReference
import app.source.LoadData
import app.source.LoadInfo
import androidx.media3.common.util.ListenerSet

import android.os.Bundle

import com.flagsmith.FlagsmithFlagDefaults

import io.sentry.ILogger

import java.io.IOException
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class TrackListRestorer(val kind: Int) :
    ItemDaoContract.Creator,
    PlaylistHolder.WindowResolver,
    PeriodTracker.PeriodCallback,
    ListenerSet.Event,
    Mapper,
    InstanceFactory {

    /**
     * Each secondary constructor ignores its arguments and only fixes the kind.
     */
    constructor(params: SelectionParams?) : this(1)

    constructor(eventInfo: PlaybackListener.EventInfo?, counters: DecodeStats?) : this(4)

    constructor(eventInfo: PlaybackListener.EventInfo?, loadInfo: LoadInfo?, loadData: LoadData?) : this(3)

    override fun fromBundle(bundle: Bundle): ItemDaoContract {
        return when (kind) {
            else -> {
                // A bundle without the color list returns the shared EMPTY flags at once, and no
                // builder is made.
                val rawColors = bundle.getIntegerArrayList(Playback.Flags.RAW_COLORS) ?: return Playback.Flags.EMPTY
                val builder = Playback.Flags.Builder()
                // Values are added in list order, so the builder receives them exactly as stored.
                for (i in 0 until rawColors.size) {
                    builder.add(rawColors[i])
                }
                builder.build()
            }
        }
    }

    override fun onPeriod(period: MediaTimeline.Period, index: Int) {
    }

    override fun resolve(holder: PlaylistHolder, window: MediaTimeline.Window, index: Int): Any {
        holder as PlaylistHolderImpl
        throw NullPointerException()
    }

    /**
     * The cast throws for null or for any object that is not a PlaybackListener.
     */
    override fun invoke(o: Any?) {
        // No callback is delivered for these events.
        o as PlaybackListener
    }

    override fun createMap(): Any {
        // A LinkedHashMap keeps entries in insertion order.
        return LinkedHashMap<Any, Any>()
    }

    override fun apply(o: Any?): Any {
        // Non-String input fails the cast with ClassCastException, while null is passed through.
        return FlagsmithFlagDefaults.a(o as String?)
    }

    companion object {
        @JvmStatic
        fun createMemberReference(
            owner: Class<*>,
            name: String,
            signature: String,
            flags: Int,
            factory: kotlin.jvm.internal.D_2,
        ): MemberReference {
            // Builds a u_2 from the four arguments and returns whatever factory.f gives back.
            return factory.f(kotlin.jvm.internal.u_2(owner, name, signature, flags))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeMapEntry(
            map: ConcurrentHashMap<String, Any>,
            key: String,
            writer: io.sentry.a0_2,
            name: String,
            logger: ILogger,
        ) {
            // A key missing from the map yields null, and that null is still passed to the writer
            // as the value.
            val value = map[key]
            // The name goes to the writer before the value, so these two calls must stay in this
            // order.
            writer.c(name)
            writer.f(logger, value)
        }
    }
}
