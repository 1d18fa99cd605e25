package app.listeners

import android.app.PendingIntent
import android.os.RemoteException
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.common.Mapper
import app.insets.InsetsListener
import app.insets.InsetsSnapshot
import app.media.ListenerRegistry
import app.media.Players
import app.media.ValueConsumer
import app.playback.PlaybackListener
import app.playback.PlaybackState
import app.player.PlayerHandle
import app.session.ControllerImpl
import app.session.ControllerStub
import app.session.LegacyStub
import app.session.PlayerWrapper
import app.session.SessionImpl
import app.session.SessionPlayerState
import app.session.SessionStub
import app.tasks.PendingTask
import app.tasks.TaskDoneListener
import app.transport.SyncGuard
import app.transport.scheduling.TransportStartup
import com.google.android.material.search.SearchView
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import markup.toSpanned

/**
 * One object serves many single-method interfaces. Each method casts target differently, so a
 * wrong target fails only when that method is called.
 */
public class CallbackAdapter4(
    @JvmField
    public val target: Any,
) : Toolbar.OnMenuItemClickListener, Mapper, SyncGuard.Section, ListenerRegistry.Event, SessionStub.RemoteCall,
    SessionImpl.ControllerCall, LegacyStub.Command, ValueConsumer, TaskDoneListener, InsetsListener {
    public override fun accept(value: Any?) {
        (value as PlayerWrapper).addListener(target as PlaybackListener)
    }

    public override fun apply(value: Any?): Any? {
        val text = value as String
        return toSpanned((target as FlashcardView).context, text)
    }

    @Throws(RemoteException::class)
    public override fun dispatch(controller: ControllerStub, seq: Int) {
        controller.send((target as SessionStub.ControllerHandle).owner.token, seq, null)
    }

    @Throws(RemoteException::class)
    public override fun deliver(listener: ControllerImpl.Listener, seq: Int) {
        listener.onSessionActivity(seq, target as PendingIntent)
    }

    public override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        SearchView.e(target as SearchView, insets)
        return insets
    }

    public override fun execute(): Any? {
        val startup = target as TransportStartup
        // Each active target is scheduled once, and an empty list schedules nothing.
        for (transportTarget in startup.store.activeTargets()) {
            startup.scheduler.schedule(transportTarget, 1)
        }
        return null
    }

    public override fun handle(command: ControllerImpl.Command) {
        val session = (target as LegacyStub).session
        // The command is dropped when the session is not ready. When the player already has
        // commands, they are flushed and this command is not run in this call.
        if (session.isReady()) {
            val player = session.player
            if (player.commandCount() == 0) {
                session.runCommand(command, player)
            } else {
                Players.flush(player)
            }
        }
    }

    public override fun onDone(task: PendingTask) {
        (target as PlayerHandle.Completion).signal.complete(null)
    }

    public override fun invoke(value: Any?) {
        (value as PlaybackState.Listener).onChanged((target as SessionPlayerState).state.value)
    }

    public override fun onMenuItemClick(item: MenuItem): Boolean {
        val handled: Boolean
        // Only this item is consumed. Other ids return false so other handlers can receive them.
        if (item.itemId == 2131361904) {
            val manager = (target as GlossaryFragment).requireActivity().supportFragmentManager
            // Looking up the tag prevents stacking a second "N" dialog on repeated taps, and the
            // click counts as handled either way.
            if (manager.findFragmentByTag("N") == null) {
                N().show(manager, "N")
            }
            handled = true
        } else {
            handled = false
        }
        return handled
    }
}
