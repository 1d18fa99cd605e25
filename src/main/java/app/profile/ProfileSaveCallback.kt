/*
 * Receives the outcome of the profile upload started from ProfileCompleteFragment. On success, it
 * stores the returned UserProfile as the current user and posts status 1 with that profile's JSON
 * under profile_complete. On error, it shows the message. Success, error and onFinish all clear
 * the loading state set before the upload.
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
import ir.caldenix.profile.ui.ProfileCompleteFragment

// ProfileCompleteFragment — ResultCallback (profile save success / error)
class ProfileSaveCallback(
    val fragment: ProfileCompleteFragment,
) : ResultCallback<Any?> {
    fun hideLoading() {
        val binding = fragment.binding
        binding.submit.loading = false
        binding.root.setEnabledRecursively(true)
    }

    override fun onFinish() {
        hideLoading()
    }

    override fun onSuccess(result: Any?, message: String?) {
        // A null result throws IllegalStateException before the current user is replaced.
        val profile = checkNotNull(result as UserProfile?)
        UserAccount.instance.user = profile
        val bundle = bundleOf(
            "status" to 1,
            "profile" to AppGson.gson.toJson(profile),
        )
        fragment.setFragmentResult("profile_complete", bundle)
        hideLoading()
    }

    override fun onError(err: String, throwable: Throwable?) {
        hideLoading()
        ToastUtils.showLongText(fragment.activity, err)
    }
}
