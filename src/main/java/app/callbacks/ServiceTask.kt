/*
 * A Runnable that performs one small deferred action chosen by kind, with owner and arg as its
 * inputs. The actions are forwarding a DRM-session release, pushing the current position to a
 * listener, applying an operation's state to its fragment view, dropping a controller by its
 * binder, and opening arg as a string through ActivityHelper.
 */
package app.callbacks

import android.util.Pair
import exo.SourceList
import helpers.ActivityHelper
import player.PositionTracker
import androidx.media3.exoplayer.source.MediaSource
import ui.content.ContentFragment

class ServiceTask(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val arg: Any?
) : Runnable {
    override fun run() {
        when (kind) {

            1 -> {
                val eventListener = (owner as SourceList.EventForwarder).sourceList.eventListener
                val args = arg as Pair<*, *>
                eventListener.onDrmSessionReleased(args.first as Int, args.second as MediaSource.PeriodId)
            }

            2 -> {
                val position = (owner as PositionTracker.Ticker).tracker.currentPosition()
                (arg as PositionTracker.PositionListener).onPositionChanged(position)
            }

            3 -> {
                val controller = owner as androidx.fragment.app.d0_2
                val operation = arg as androidx.fragment.app.d0_2.a_2
                // The state is applied only if controller.b still contains the operation when this
                // runs; otherwise nothing happens.
                if (controller.b.contains(operation)) {
                    val finalState = operation.a
                    val view = operation.fragment.mView
                    finalState.applyState(view)
                }
            }

            0 -> {
                val stub = owner as SessionStub
                val binder = (arg as ControllerCallbackBinder).asBinder()
                val controllers = stub.controllers
                // An unknown binder yields null and nothing is removed.
                val controller = controllers.controllerFor(binder)
                if (controller != null) {
                    controllers.remove(controller)
                }
            }

            else -> {
                ActivityHelper.open(
                    (owner as ContentFragment).activity,
                    arg as String
                )
            }
        }
    }
}
