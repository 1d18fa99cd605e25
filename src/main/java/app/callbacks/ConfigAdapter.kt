/*
 * Routes several callback interfaces to one stored target: each method casts target to the type
 * its callback needs. Only invoke reads kind, and it has three branches: 0, 3 and everything else.
 * The other methods ignore kind and assume the target already has the right type, so a mismatched
 * pairing fails with a ClassCastException when the callback fires. This lets one small object act
 * as a registry event, session task, component factory, insets listener or refresh listener.
 */
package app.callbacks

import android.content.Context
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import analytics.AnalyticsEvents
import common.ListenerRegistry
import components.Container
import components.Factory
import components.QualifiedKey
import core.AppInstance
import engine.PlaybackEngine
import feed.FeedFragment
import heartbeat.HeartbeatSink
import heartbeat.HeartbeatTracker
import player.PlayerContract
import rating.UserRating
import source.LoadData
import source.LoadInfo
import useragent.AgentPublisher
import viewsupport.InsetsListener
import viewsupport.InsetsState

import ir.caldenix.content.course.ui.CourseFragment

import java.io.IOException
import java.text.DecimalFormat
import java.util.concurrent.Executor

class ConfigAdapter : ListenerRegistry.Event, LegacySessionStub.ControllerTask, SessionStub.Task, Factory,
    InsetsListener, SwipeRefreshLayout.f_2 {
    // Selects which of the merged callbacks this instance performs.
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind at 4 and keeps only the LoadData as target, so invoke takes its else branch and
     * reports onLoadError with that data. The moment, info, error and cancelled arguments are not
     * stored.
     */
    constructor(moment: AnalyticsEvents.Moment, info: LoadInfo, data: LoadData, error: IOException, cancelled: Boolean) {
        kind = 4
        target = data
    }

    /**
     * Builds a HeartbeatTracker from the container's bindings; target must be the QualifiedKey
     * that selects which Executor is injected.
     */
    override fun create(container: Container): Any? {
        return HeartbeatTracker(
            container.get(Context::class.java),
            container.get(AppInstance::class.java).persistenceKey(),
            container.setOf(HeartbeatSink::class.java),
            container.providerOf(AgentPublisher::class.java),
            container.getQualified(target as QualifiedKey) as Executor,
        )
    }

    override fun onApplyInsets(view: View, insets: InsetsState): InsetsState {
        val numberFormat: DecimalFormat = CourseFragment.oneDecimalFormat
        val systemInsets = insets.impl.getInsets(7)
        val courseFragment = target as CourseFragment
        return insets
    }

    /**
     * Applies the UserRating held in target to the caller through the session implementation; seq
     * is not read.
     */
    override fun run(impl: SessionImpl, caller: SessionCore.Caller, seq: Int): Any? =
        impl.setRating(caller, target as UserRating)

    override fun run(caller: SessionCore.Caller) = (target as LegacySessionStub).sessionImpl.playerWrapper.pause()

    /**
     * Refresh callback: reloads the adapter of the FeedFragment held in target.
     */
    override fun i() {
        (target as FeedFragment).adapter.refresh()
    }

    /**
     * Kind 0 reports the seek-back increment from a PlayerSnapshot and kind 3 the media metadata
     * from a PlaybackEngine. Any other kind, including 4 from the load-error constructor, treats
     * listener as AnalyticsEvents.
     */
    override fun invoke(listener: Any?) = when (kind) {
        0 -> (listener as PlayerContract.Listener).onSeekBackIncrementChanged((target as PlayerSnapshot).seekBackIncrementMs)
        3 -> (listener as PlayerContract.Listener).onMediaMetadataChanged((target as PlaybackEngine).mediaMetadata)
        else -> (listener as AnalyticsEvents).onLoadError(target as LoadData)
    }
}
