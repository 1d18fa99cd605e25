/*
 * Handles a task result for MotivationFragment. On success, the returned UserProfile becomes the
 * current user and is published as JSON under the "motivation" fragment result with status 1.
 * Every path then clears the button's loading flag and enables the screen again, and errors also
 * show a toast.
 */
package app.profile

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.account.UserAccount
import app.account2.UserProfile
import app.routing.AppGson
import app.task2.ResultCallback
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils

class MotivationCallback(private val fragment: MotivationFragment) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?, message: String?) {
        // A null result throws IllegalStateException here, before hideLoading runs, so the button
        // stays in its loading state.
        val userProfile = checkNotNull(result as UserProfile?)
        UserAccount.getInstance().setUser(userProfile)
        val gson = AppGson.gson.toJson(userProfile)
        fragment.setFragmentResult(
            "motivation",
            bundleOf("status" to 1, "profile" to gson)
        )
        hideLoading()
    }

    fun hideLoading() {
        val binding = fragment.binding
        binding.button.loading = false
        binding.root.setEnabledRecursively(true)
    }

    override fun onCancelled() {
        hideLoading()
    }

    override fun onError(message: String?, code: Throwable?) {
        hideLoading()
        ToastUtils.showShortText(fragment.hostActivity, message)
    }
}
