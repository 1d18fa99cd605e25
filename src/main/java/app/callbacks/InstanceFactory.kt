/*
 * Serves one target object through several callback interfaces: adding a media item for a
 * controller, stopping the player on disconnect, reloading a vitrine view model, relaying
 * repeat-mode or device-info changes to player listeners, allocating objects for the json layer,
 * and filling an SMS code from an activity result. Each method casts target to the type it needs.
 * An instance therefore works only for the callbacks that match the target it was built with.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.common.collect.ImmutableList
import common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import exo.PlayerImpl
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.reader.ui.VitrineFragment
import json.internal.ObjectConstructor
import json.internal.UnsafeAllocator

class InstanceFactory(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : ListenerSet.Event<Any?>, CompatSessionStub.Task, SessionStub.ControllerTask, ActivityResultCallback<Any?>,
    SwipeRefreshLayout.OnRefreshListener, ObjectConstructor<Any?>, io.sentry.Y_2.b_2 {

    override fun b(): Any? {
        return (target as io.sentry.Z_2).a.s()
    }

    override fun buildConnection(t: SessionImpl, s: MediaSession.ControllerInfo, r: Int): Any? {
        // Wraps the single target item in a one-element immutable list and adds it to the session
        // on behalf of controller s.
        return t.addMediaItems(s, ImmutableList.of(target as MediaItem))
    }

    override fun onDisconnected(c: MediaSession.ControllerInfo) {
        (target as CompatSessionStub).impl.player.stop()
    }

    override fun onRefresh() {
        (target as VitrineFragment).vitrineViewModel.reload()
    }

    override fun invoke(t: Any?) {
        (t as Player.Listener).apply {
            when (kind) {
                0 -> {
                    onRepeatModeChanged((target as PlayerInfo).repeatMode)
                }

                else -> {
                    onDeviceInfoChanged((target as PlayerImpl).currentDeviceInfo())
                }
            }
        }
    }

    override fun newInstance(): Any? {
        val type = target as Class<*>?
        try {
            // Any exception from the allocator is rethrown as a RuntimeException that names the
            // type and keeps the original as its cause.
            return UnsafeAllocator.INSTANCE.newInstance(type)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of " + type + ". "
                        + "Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args "
                        + "constructor may fix this problem.", e
            )
        }
    }

    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        // Only an OK result that carries an Intent reaches the sheet; cancelled results and a null
        // data Intent are ignored.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val data: Intent? = activityResult.data
            if (data != null) {
                (target as RegisterMobileBottomSheet).fillCodeFromSms(data)
            }
        }
    }
}
