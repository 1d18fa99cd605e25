/*
 * Restores SpeedSettings from a Bundle and handles view-related callbacks: it removes the top
 * window inset, invalidates or releases a Player depending on kind, and filters strings. The kind
 * from the constructor matters only to accept, since fromBundle decodes the same type for every
 * kind. The companion holds small string-building and adapter-binding helpers.
 */
package app.restore

import app.analytics.PlaybackListener
import app.callbacks.Player
import app.common.Filter
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import app.json.OrderedMap
import app.media.ItemAdapter
import app.util.ItemHolder
import androidx.media3.common.util.ListenerSet
import app.util.ValueConsumer
import app.view.InsetsListener
import androidx.core.view.ViewCompat
import app.view.WindowInsetsState

import android.os.Bundle
import android.view.View

import com.flagsmith.FlagsmithFlagDefaults

class ViewInsetsHandler(val kind: Int) :
    ItemDaoContract.Creator,
    ValueConsumer,
    ListenerSet.Event,
    Filter,
    InstanceFactory,
    InsetsListener {

    constructor(eventInfo: PlaybackListener.EventInfo?, extra: Any?, kind: Int) : this(kind)

    override fun fromBundle(bundle: Bundle): ItemDaoContract {
        return when (kind) {
            else -> {
                // Speed and pitch each fall back to 1.0f when their key is missing.
                val speed = bundle.getFloat(SpeedSettings.SPEED, 1.0f)
                val pitch = bundle.getFloat(SpeedSettings.PITCH, 1.0f)
                SpeedSettings(speed, pitch)
            }
        }
    }

    override fun createMap(): Any {
        return OrderedMap<Any, Any>()
    }

    // Drops the top inset and keeps the others.
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsState): WindowInsetsState {
        // For example, insets of left 8, top 24, right 8 and bottom 16 become 8, 0, 8, 16 before
        // ViewCompat applies them to the view.
        return ViewCompat.applyInsets(
            v,
            insets.replaceInsets(insets.insetLeft(), 0, insets.insetRight(), insets.insetBottom()),
        )
    }

    override fun invoke(o: Any?) {
        // No callback is delivered for these events.
        o as PlaybackListener
    }

    /**
     * Kind 1 invalidates the player, and every other kind releases it. A non-Player argument
     * throws ClassCastException in either branch.
     */
    override fun accept(obj: Any?) {
        when (kind) {
            1 -> {
                val view = obj as Player
                view.invalidate()
            }
            else -> {
                val view = obj as Player
                view.release()
            }
        }
    }

    override fun test(any: Any?): Boolean {
        // The argument must be a String or null, or the cast throws.
        return FlagsmithFlagDefaults.b(any as String?)
    }

    companion object {
        @JvmStatic
        fun bindItem(adapter: ItemAdapter, holder: ItemHolder, position: Int) {
            // Note that the adapter takes the position first and the holder second, the reverse of
            // this method's parameters.
            adapter.bind(position, holder)
        }

        @JvmStatic
        fun formatPair(s1: String, s2: Int, s3: Int, s4: String): String {
            // The order is s1, s2, s4, s3: formatPair("a", 1, 2, "-") gives "a1-2".
            return StringBuilder(s1).append(s2).append(s4).append(s3).toString()
        }

        @JvmStatic
        fun concatThree(s1: String, s2: String, s3: String): String {
            return StringBuilder(s1).append(s2).append(s3).toString()
        }

        @JvmStatic
        fun appendListWith(builder: StringBuilder, list: List<*>, c: Char): String {
            // Mutates the caller's builder, so the appended list text, such as [1, 2], and the
            // character stay in it after the call.
            builder.append(list)
            builder.append(c)
            return builder.toString()
        }
    }
}
