/*
 * Lets one target object answer many callback interfaces. Most overrides cast target to the type
 * their callback needs and forward a single call to it, and invoke also switches on kind. So the
 * same class can act as an activity-result handler, a playback-parameter consumer, a remote
 * session task, a refresh listener, a text-collecting node visitor or a scope callback, depending
 * on what it was built with. A target of the wrong type for the callback in use fails with a
 * ClassCastException only when that callback fires.
 */
package app.callbacks

import io.sentry.ScopeCallback
import androidx.media3.exoplayer.analytics.AnalyticsListener
import android.os.RemoteException
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import dom.CommentNode
import dom.DataNode
import dom.Node
import dom.TextNode
import dom.select.NodeVisitor
import ir.caldenix.profile.ui.AuthenticatorActivity
import kotlin.jvm.internal.Ref
import ui.lists.AdapterFragment

class ActionCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : ControllerImpl.RemoteSessionTask, ListenerSet.Event<Any?>, Consumer<Any?>, ActivityResultCallback<Any?>,
    SwipeRefreshLayout.OnRefreshListener, NodeVisitor, ScopeCallback {

    /**
     * Kind is fixed at 3, so invoke on such an instance takes its else branch.
     */
    constructor(owner: AnalyticsListener.EventTime, autoConfig: Any?, pageId: Long) : this(autoConfig, 3)

    override fun onActivityResult(result: Any?) {
        (target as AuthenticatorActivity).finish()
    }

    override fun accept(t: Any?) {
        (t as PlayerWrapper).setPlaybackParams(target as PlaybackParameters)
    }

    @Throws(RemoteException::class)
    override fun notifyRemote(state: SessionBinder, listener: Int) {
        state.sendCommand((target as ControllerImpl).stub, listener)
    }

    override fun onEvent(r: Node, t: Int) {
    }

    override fun appendText(r: Node, t: Int) {
        // Text, data and comment nodes each append their text to the shared builder, and any other
        // node type adds nothing, so a traversal collects only raw character content in visiting
        // order.
        val builder = target as StringBuilder
        if (r is TextNode) {
            builder.append(r.text())
        } else if (r is DataNode) {
            builder.append(r.text())
        } else if (r is CommentNode) {
            builder.append(r.text())
        }
    }

    override fun onRefresh() {
        (target as AdapterFragment).adapter.refresh()
    }

    override fun invoke(t: Any?) {
        // Kind 1 forwards the target PlayerInfo's loading flag; every other kind takes the else
        // branch.
        when (kind) {
            1 -> {
                (t as Player.Listener).onLoadingChanged((target as PlayerInfo).loading)
            }

            else -> {
                (t as AnalyticsListener).javaClass
            }
        }
    }

    override fun j(scope: io.sentry.L_2) {
        @Suppress("UNCHECKED_CAST")
        val ref = target as Ref.ObjectRef<Any?>
        // Replaces the ref's element with a new ArrayList copied from scope.h(), so whoever holds
        // the ref keeps a list that later changes to the source collection do not reach.
        ref.element = ArrayList(scope.h())
    }

}
