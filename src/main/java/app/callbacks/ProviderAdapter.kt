/*
 * Lets one target serve as a database helper factory, a Firebase token continuation, a session
 * task, a Sentry hook, a player listener event or a JSON instance maker. Only invoke reads kind,
 * with branches 0, 1 and anything else. The InstanceFactory constructor fixes kind at 5 and stores
 * the factory as target for construct to use; its Type argument is dropped.
 */
package app.callbacks

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.SentryOptions
import android.content.Context
import android.text.TextUtils

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import common.ListenerRegistry
import dbframework.PlatformHelperFactory
import dbhelper.OpenHelper
import engine.PlaybackEngine
import jsonapi.InstanceFactory
import jsoninternal.ObjectMaker
import messaging.TokenRequester
import player.PlayerContract

import java.lang.reflect.Type

class ProviderAdapter : ListenerRegistry.Event, SessionStub.Task, Continuation<Any?, Any?>, ObjectMaker,
    io.sentry.util.f_2.a_2, OpenHelper.Factory {
    // Selects which of the merged callbacks this instance performs.
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(creator: InstanceFactory, type: Type) {
        kind = 5
        target = creator
    }

    /**
     * Copies only the name and callback from the requested config. It unconditionally enables the
     * no-backup directory and data loss on recovery, and builds the helper with the Context held
     * in target.
     */
    override fun create(config: OpenHelper.Config): OpenHelper {
        val context = target as Context
        return PlatformHelperFactory().create(OpenHelper.Config.Builder(context).apply {
            name = config.name
            val openCallback = config.callback
            callback = openCallback
            useNoBackupDirectory = true
            allowDataLossOnRecovery = true
        }.build())
    }

    /**
     * On a failed task whose message contains FID_ALREADY_USED:, clears the installations cache
     * and returns a new token request. A successful task, a failure with no exception, an empty
     * message or any other message returns the original task unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val requester = target as TokenRequester
        val current = task
        if (!current.isSuccessful) {
            val e = current.exception
            if (e != null && !TextUtils.isEmpty(e.message) && e.message!!.contains("FID_ALREADY_USED:")) {
                SentryLogcatAdapter.d("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!")
                requester.installations.clearCache()
                return requester.requestToken()
            }
        }
        return current
    }

    /**
     * Wraps caller and seq in a ResultRelay and dispatches the task stored in target against the
     * session, so impl must be a BrowsableSessionImpl.
     */
    override fun run(impl: SessionImpl, caller: SessionCore.Caller, seq: Int): Any? = when (kind) {
        else -> {
            val libraryImpl = impl as BrowsableSessionImpl
            val relay = ResultRelay(caller, seq)
            SessionStub.dispatchLibraryTask(libraryImpl, caller, seq, target as SessionStub.Task, relay)
        }
    }

    override fun h(): Any? = SentryOptions.d(target as SentryOptions)

    override fun invoke(listener: Any?) {
        val playerListener = listener as PlayerContract.Listener
        when (kind) {
            0 -> playerListener.onMaxSeekToPreviousPositionChanged((target as PlayerSnapshot).maxSeekToPreviousPositionMs)
            1 -> playerListener.onPlayWhenReadyChanged(4, (target as LegacyController.PlayerState).playerInfo.playWhenReady)
            else -> playerListener.onAvailableCommandsChanged((target as PlaybackEngine).availableCommands)
        }
    }

    override fun construct() = (target as InstanceFactory).createInstance()
}
