/*
 * Runs one of five posted jobs chosen by kind, casting target and extra per branch. The jobs are:
 * reporting session readiness into a SettableResult, forwarding a DRM keys-loaded event, scrolling
 * the account page toward a button that is not visible, reporting decoder counters when video is
 * disabled, or starting a Sentry phone-state integration.
 */
package app.callbacks

import io.sentry.SentryOptions
import android.graphics.Rect
import android.util.Pair
import android.view.View

import androidx.core.widget.NestedScrollView

import com.google.android.material.button.MaterialButton

import account.AccountFragment
import common.Platform
import concurrency.SettableResult
import engine.DecoderStats
import engine.SourceRegistry
import io.sentry.android.core.PhoneStateBreadcrumbsIntegration
import source.MediaSourceContract
import videorenderer.VideoEvents
import viewsupport.ViewAnimator
import viewsupport.ViewSupport

import java.util.WeakHashMap

class ViewTask(
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Reads readiness on whichever thread runs this task and hands it to the
                // SettableResult in extra as its value.
                val ready = (target as SessionImpl).isReady()
                (extra as SettableResult<Any?>).set(ready)
            }
            1 -> {
                val drmEvents = (target as SourceRegistry.ForwardingListener).owner.drmEvents
                val pair = extra as Pair<*, *>
                // The Pair's first element is passed as a nullable Int and its second as a
                // nullable period key; either may be null.
                drmEvents.onDrmKeysLoaded(pair.first as Int?, pair.second as MediaSourceContract.PeriodKey?)
            }
            2 -> {
                val button = target as MaterialButton
                val animators: WeakHashMap<View, ViewAnimator> = ViewSupport.animators

                // Walks from the button up its parents while each is VISIBLE. On reaching a parent
                // that is not a View, it returns whether any part of the button has a visible
                // rect. A detached button or any non-VISIBLE ancestor counts as not visible.
                fun isActuallyVisible(): Boolean {
                    if (button.isAttachedToWindow) {
                        var view: View = button
                        while (view.visibility == View.VISIBLE) {
                            val parent = view.parent
                            if (parent is View) {
                                view = parent
                                continue
                            }
                            return button.getLocalVisibleRect(Rect())
                        }
                    }
                    return false
                }

                if (!isActuallyVisible()) {
                    val location = intArrayOf(0, 0)
                    // Uses the button's on-screen y to build the scroll arguments: 0 - scrollX and
                    // y - scrollY. For example, y 900 with scrollY 300 gives 600.
                    button.getLocationOnScreen(location)
                    val binding = (extra as AccountFragment).binding
                    val i = location[1]
                    val scrollView: NestedScrollView = binding.scrollView
                    scrollView.u(0 - scrollView.scrollX, i - scrollView.scrollY, false)
                }
            }

            3 -> dispatchSelection()

            else -> {
                // Same lock-guarded start as the breadcrumb job in SessionTask:
                // integration.a(options) runs only if integration.s is false while integration.t
                // is held.
                val integration = target as PhoneStateBreadcrumbsIntegration
                val options = extra as SentryOptions
                synchronized(integration.t) {
                    if (!integration.s) {
                        integration.a(options)
                    }
                }
            }
        }
    }

    /**
     * Passes the DecoderStats in extra to the owner's event collector as onVideoDisabled, reaching
     * it through the dispatcher's listener.
     */
    private fun dispatchSelection() {
        val dispatcher = target as VideoEvents.Dispatcher
        val counters = extra as DecoderStats
        with(dispatcher) {
            synchronized(counters) {}
            val engineListener = listener
            val sdkInt = Platform.sdkInt
            engineListener.owner.eventCollector.onVideoDisabled(counters)
        }
    }
}
