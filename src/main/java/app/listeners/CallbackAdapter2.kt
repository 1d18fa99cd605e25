package app.listeners

import androidx.lifecycle.lifecycleScope
import app.animation.SlideAnimator
import com.google.common.util.concurrent.Futures
import app.databinding.PanelBinding
import app.dialog2.InputDialog
import app.handler.SuccessHandler
import app.json.ObjectFactory
import app.json.error.JsonException
import app.media.common.EventFlags
import app.media.common.PlaybackParams
import app.media.common.PlayerApi
import app.media.common.PlayerInfo
import app.media.session.ControllerRegistry
import androidx.media3.session.SessionResult
import app.media.session.SessionStub
import app.media.util.ListenerList
import com.google.android.gms.tasks.OnSuccessListener
import app.widget.ActionRow
import com.google.android.material.textfield.TextInputEditText
import io.sentry.L1_2
import io.sentry.O1_2
import io.sentry.Q1_2
import ir.caldenix.glossary.ui.WordGroupsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallbackAdapter2(@JvmField val target: Any?) : ActionRow.OnActionClickListener,
    InputDialog.OnConfirmListener, ListenerList.Event, SessionStub.Task,
    ListenerList.FinishedEvent, ObjectFactory, OnSuccessListener, Q1_2 {

    /**
     * playerInfo is not kept; only the session becomes the target.
     */
    constructor(session: SessionStub, playerInfo: PlayerInfo?) : this(session)

    override fun onConfirm(dialog: InputDialog, input: TextInputEditText) {
        val fragment = target as WordGroupsFragment
        val scope = fragment.J().lifecycleScope
        // onInputConfirmed runs on the IO dispatcher, off the main thread. The job belongs to the
        // lifecycle scope of J() and is cancelled with it.
        scope.launch(Dispatchers.IO) {
            fragment.onInputConfirmed(dialog)
        }
    }

    override fun b(event: O1_2) {
        val client = target as L1_2
        val listener = client.q
        if (listener != null) {
            listener.a(event)
        }
        val pending = client.f
        val state = client.r
        // When state.e is set, r() runs unless state.d is true and C() returns false. Otherwise
        // v() runs only when pending.a is set.
        if (state.e != null) {
            if (!state.d || client.C()) {
                client.r()
            }
        } else if (pending.a) {
            client.v(pending.b, null)
        }
    }

    override fun onFinished(listener: Any?, flags: EventFlags) {
        (listener as PlayerApi.Listener).onEvents(PlayerApi.Events(flags))
    }

    override fun run(info: ControllerRegistry.Info) {
        val session = (target as SessionStub).session
        // Nothing happens when the player has no current media item.
        if (session.player.currentMediaItem() != null) {
            session.callback!!
            Futures.immediate(SessionResult(-6))
        }
    }

    override fun invoke(listener: Any?) {
        (listener as PlayerApi.Listener).onParametersChanged(target as PlaybackParams)
    }

    /**
     * Always throws; target must be the String used as the exception message.
     */
    override fun create(): Any? {
        throw JsonException(target as String)
    }

    override fun onClick() {
        (target as PanelBinding).slideAnimator.play(SlideAnimator.Direction.LEFT_IN)
    }

    override fun onSuccess(result: Any?) {
        (target as SuccessHandler).invoke(result)
    }
}
