/*
 * A Runnable whose job is chosen by a. When a is 0, it passes d to the breadcrumbs integration
 * held in g. Any other value runs a circular reveal on the view held in g.
 */
package io.sentry.android.core

import android.view.View
import android.view.ViewAnimationUtils

class u_2(
    @JvmField val a: Int,
    @JvmField val d: Long,
    @JvmField val g: Any?,
) : Runnable {

    override fun run() {
        when (a) {
            0 -> (g as AppComponentsBreadcrumbsIntegration).a(d, null)
            else -> {
                // Circular reveal from the view's center, lasting d milliseconds.
                val view = g as View
                // createCircularReveal throws on a detached view, so a view that has left the
                // window is skipped and keeps its visibility.
                if (view.isAttachedToWindow) {
                    view.visibility = View.VISIBLE
                    val centerX = view.width / 2
                    val centerY = view.height / 2
                    // The radius is the longer side. For a 200×100 view the center is (100, 50)
                    // and the radius is 200, which exceeds the roughly 112 pixels to a corner, so
                    // the whole view is revealed.
                    val endRadius = Math.max(view.width, view.height).toFloat()
                    val animator =
                        ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0f, endRadius)
                    animator.duration = d
                    animator.start()
                }
            }
        }
    }
}
