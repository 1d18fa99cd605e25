/*
 * Implements a one-argument function type, so a single object can serve as a LiveData observer, a
 * connection callback, a progress listener, an animation-end listener or a plain action. invoke
 * casts p1 and owner for the branch picked by kind and then updates that owner. Kind 1 returns
 * whatever the owner function returns, and every other branch returns kotlin.Unit. kotlin.Unit is
 * spelled out because Unit here names the imported quiz model.
 */
package app.ui.callbacks

import android.animation.Animator
import androidx.sqlite.SQLiteConnection
import errors.ErrorIntentFactory
import app.error.isConnectionError
import app.listener.DeferredAction
import logging.AppLog
import app.model.quiz.Unit
import app.network.isInternetAvailable
import app.toast.ToastUtils
import ir.caldenix.ui.loading.LoadingMaster
import app.util.range.coerceToUnitInterval
import book.detail.BookFragment
import ir.caldenix.R
import ir.caldenix.splash.ui.SplashActivity
import ir.caldenix.content.learning.ui.view.BlankInputView
import util.result.LoadState
import util.result.Resource

/**
 * One callback shared by several owners. The kind decides how owner and p1 are cast: 0 placement
 * history, 1 database ready, 2 book progress, 3 span reset, anything else runs the splash migrations. If the kind
 * and owner don't match, the cast throws.
 */
class StateResultHandler(
    private val owner: Any,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // A null resource is ignored without touching the screen.
                val resource = p1 as Resource<List<Unit>>?
                if (resource == null) return kotlin.Unit
                val f = owner as PlacementTestFragment
                val loadingView = f.binding.loadingView as LoadingMaster
                // Every resource passed here must carry a state, or the !! throws.
                AppLog.log("b", resource.state!!.name)
                when (resource.state!!) {
                    LoadState.LOADING -> {
                        // Loading keeps the content visible and only raises the adapter's loading
                        // flag.
                        loadingView.showContent()
                        f.adapter.isLoading = true
                    }

                    LoadState.SUCCESS -> {
                        loadingView.showContent()
                        f.adapter.isLoading = false
                        val adapter = f.adapter
                        adapter.updateItems(resource.data)
                        // An empty result shows the no-item text with no image, no button and no
                        // action.
                        if (adapter.items.isEmpty()) {
                            loadingView.showEmptyMessage(R.string.there_is_no_item, 0, 0, null)
                        }
                    }

                    LoadState.FAILURE -> {
                        f.adapter.isLoading = false
                        // Only a failure on the page with offset 1 changes the screen. Failures on
                        // any other page, or with no page key, just clear the loading flag.
                        if (resource.pageKey?.offset == 1) {
                            if (resource.throwable?.isConnectionError() == true) {
                                // The text depends on whether the device has internet at all. The
                                // retry button runs DeferredAction with the fragment and kind 1.
                                loadingView.showEmptyMessage(
                                    if (f.activity.isInternetAvailable()) R.string.connection_error else R.string.internet_not_available,
                                    R.drawable.im_no_internet,
                                    R.string.try_egain,
                                    DeferredAction(f, 1)
                                )
                            } else {
                                loadingView.showContent()
                                // Other errors keep the list and show a long toast. A failure
                                // without a throwable passes null as the text.
                                ToastUtils.showLongText(f.activity, resource.throwable?.let { ErrorIntentFactory.getErrorMessage(f.activity, it) })
                            }
                        }
                    }
                }
                return kotlin.Unit
            }

            1 -> {
                // The connection is only cast to check its type and is not used.
                p1 as SQLiteConnection
                return (owner as () -> Any?).invoke()
            }

            2 -> {
                val progress = p1 as Int
                val binding = (owner as BookFragment).binding
                binding.progressBar.progress = progress
                // Reading the value back from the bar gives the value it actually stored. A
                // progress of 0 shows an indeterminate bar, while 35 shows a fixed bar at 35.
                binding.progressBar.isIndeterminate = binding.progressBar.progress == 0
                return kotlin.Unit
            }

            3 -> {
                p1 as Animator
                val view = owner as BlankInputView
                // When the animation ends, the fading span gets the factor derived from 0f.
                // Assigning the word its own text forces the span to redraw.
                view.fadingSpan?.alphaFactor = coerceToUnitInterval(0f)
                val word = view.binding.word
                word.text = word.text
                return kotlin.Unit
            }

            else -> {
                // This branch requires the argument to be kotlin.Unit, so any other value throws
                // before migrations run.
                p1 as kotlin.Unit
                (owner as SplashActivity).runMigrations()
                return kotlin.Unit
            }
        }
    }
}
