package app.callbacks2

import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileFragment
import app.error.isConnectionError
import app.message.Motivation
import app.profile.MotivationFragment
import app.task2.ResultCallback
import app.ui.callbacks.StreakFreezeSupplier
import app.toast.ToastUtils

/**
 * Serves the result callbacks of a task. `type` decides which class
 * `target` is cast to in each callback.
 */
class CallbackDispatcher : ResultCallback<Any?> {

    // onApplyInsets, execute and the (api, payload) constructor served material's app bar and
    // play-services internals merged in by R8; they stand in CallbackDispatcherLibraryBranches.kt,
    // kept out of the build.

    private fun reset() {
    }

    private fun release() {
    }

    private fun logError(type: String, error: Throwable) {
    }

    val target: Any
    val type: Int

    constructor(target: Any, type: Int) {
        this.target = target
        this.type = type
    }

    override fun onFinish() {
        when (type) {
            else -> {}
        }
    }

    override fun onSuccess(data: Any?, message: String?) {
        when (type) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = data as List<Motivation>?
                val fragment = target as MotivationFragment
                fragment.motivations = list
                // A null list shows the message. An empty list still hides the loader and sets
                // zero choices.
                if (list == null) {
                    fragment.binding.loadingView.showEmptyMessage(R.string.no_data, 0, 0, null)
                } else {
                    fragment.binding.loadingView.showContent()
                    // Only the texts carry over, without audio.
                    fragment.binding.choiceLayout.bindTextChoices(list.map { it.text }, false)
                }
            }
            else -> (target as ProfileFragment).refresh()
        }
    }

    override fun onFailure(message: String, error: Throwable?) {
        when (type) {
            1 -> {
                val fragment = target as MotivationFragment
                // Only connection errors get a retry action. A null error or any other error shows
                // a toast and then goes back.
                if (error != null && isConnectionError(error)) {
                    val retry = StreakFreezeSupplier(fragment, 1)
                    fragment.binding.loadingView.showEmptyError(error) { retry() }
                } else {
                    ToastUtils.showLongText(fragment.requireActivity(), message)
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> {}
        }
    }
}
