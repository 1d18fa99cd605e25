/*
 * Runs one deferred action chosen by type on target. Type 0 rebalances a control bar: it pulls
 * every overflow item back into the primary row, then measures the leading view plus the primary
 * items. If they exceed the padded width, it shows the overflow button and moves items from the
 * front of the primary row into the overflow row until the rest fits. The other types refresh a
 * web view, reload a vitrine or play challenge audio.
 */
package app.tasks4

import android.view.View
import com.gallelio.view.FolioWebView
import ir.caldenix.content.learning.ui.challenge.ListenTapCompleteChallengeView
import ir.caldenix.reader.ui.VitrineFragment
import playback.ListenTapPlaybackListener

class LayoutRunnable(
    val target: Any,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val view = target as ControlsLayoutManager
                // Both rows must exist, and if either is null the pass is skipped.
                val itemsLayout = view.primaryControls ?: return
                val headerLayout = view.overflowControls ?: return
                val containerView = view.controlView
                val availableWidth = containerView.width - containerView.paddingLeft - containerView.paddingRight

                // Moves all overflow items back before measuring again.
                while (headerLayout.childCount > 1) {
                    // The overflow row's last child never moves; each step takes the child before
                    // it and prepends it to the primary row, so the moved items return in their
                    // original order.
                    val moveIndex = headerLayout.childCount - 2
                    val child = headerLayout.getChildAt(moveIndex)
                    headerLayout.removeViewAt(moveIndex)
                    itemsLayout.addView(child, 0)
                }

                if (view.overflowButton != null) {
                    view.overflowButton!!.visibility = View.GONE
                }

                var required = ControlsLayoutManager.widthWithMargins(view.leadingView)

                // The primary row's last child is left out of both measuring and moving.
                val limit = itemsLayout.childCount - 1
                for (index in 0 until limit) {
                    required += ControlsLayoutManager.widthWithMargins(itemsLayout.getChildAt(index))
                }

                // Example: a width of 300 and required 360 plus a 40 overflow button gives 400,
                // and moving items of 60 then 50 leaves 340 then 290, so two items move.
                if (required > availableWidth) {
                    if (view.overflowButton != null) {
                        view.overflowButton!!.visibility = View.VISIBLE
                        required += ControlsLayoutManager.widthWithMargins(view.overflowButton!!)
                    }

                    val toMove = mutableListOf<View>()
                    for (index in 0 until limit) {
                        val child = itemsLayout.getChildAt(index)
                        required -= ControlsLayoutManager.widthWithMargins(child)
                        toMove.add(child)
                        if (required <= availableWidth) {
                            break
                        }
                    }

                    if (toMove.isNotEmpty()) {
                        itemsLayout.removeViews(0, toMove.size)
                        for (index in 0 until toMove.size) {
                            // Each item goes just before the overflow row's last child, so the
                            // moved items keep their order.
                            val insertAt = headerLayout.childCount - 1
                            headerLayout.addView(toMove[index], insertAt)
                        }
                    }
                } else {
                    val hiddenLabel = view.extraRow
                    // When everything fits, the extra row is animated in only if it is visible and
                    // the show animation is not running, and the hide animation is cancelled
                    // first.
                    if (hiddenLabel != null && hiddenLabel.visibility == View.VISIBLE && !view.showAnimator.isStarted) {
                        view.hideAnimator.cancel()
                        view.showAnimator.start()
                    }
                }
            }
            1 -> FolioWebView.a(target as FolioWebView)
            2 -> {
                val fragment = target as VitrineFragment
                fragment.vitrineViewModel.reload(false)
            }
            else -> {
                val view = target as ListenTapCompleteChallengeView
                view.challenge?.callback?.let { callback ->
                    val listener = ListenTapPlaybackListener(view)
                    val player = view.player
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(callback, player)
                }
            }
        }
    }
}
