/*
 * Puts an EnumMap constructor, a list refresh listener and several player-listener dispatches
 * behind one class. What each method does depends on the type of target, and invoke also depends
 * on kind. Each method casts target when it runs, so a mismatched target fails there.
 */
package app.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.ListenerSet
import json.JsonIOException
import json.internal.ObjectConstructor
import ui.lists.AdapterListFragment
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap

class ActionHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : ListenerSet.IterationFinishedEvent<Any?>, ListenerSet.Event<Any?>, SwipeRefreshLayout.OnRefreshListener,
    ObjectConstructor<Any?> {

    override fun newInstance(): Any? {
        val type = target as Type
        // Only a parameterized type such as EnumMap<Color, String> names a key type; a raw Class
        // carries no key class and is rejected.
        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumMap type: $type")
        }
        val keyType = type.actualTypeArguments[0]
        if (keyType !is Class<*>) {
            throw JsonIOException("Invalid EnumMap type: $type")
        }
        @Suppress("UNCHECKED_CAST")
        return EnumMap<Nothing, Any?>(keyType as Class<Nothing>)
    }

    override fun onRefresh() {
        (target as AdapterListFragment).adapter.refresh()
    }

    override fun invoke(t: Any?) {
        (t as Player.Listener).apply {
            // Kind 1 reports the playing state, 2 the metadata of the current playlist entry's
            // item, and any other value hands target on as Tracks.
            when (kind) {
                1 -> {
                    onPlayingChanged((target as PlayerInfo).playing)
                }

                2 -> {
                    onMetadataChanged((target as Playlist.Entry).item.metadata)
                }

                else -> {
                    onTracksChanged(target as Tracks)
                }
            }
        }
    }

    override fun onSelected(t: Any?, r: FlagSet) {
        val listener = t as Player.Listener
        target as ControllerImpl
        listener.onEvents(Player.Events(r))
    }
}
