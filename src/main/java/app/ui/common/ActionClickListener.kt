/*
 * Routes a click to one of three targets picked by the integer kind: 0 runs a plain lambda, 1
 * handles the login screen's buttons, and any other value handles a lesson result screen's
 * buttons. For the login screen, every click is logged twice before the view id chooses an action.
 * The login and Google buttons show loading, disable the whole layout, then start a request whose
 * callback receives the fragment. The terms button opens a URL read from a JSON remote flag. The
 * target's type must match kind, otherwise the cast throws ClassCastException.
 */
package app.ui.common

import android.view.View
import androidx.core.os.bundleOf
import app.digits.DigitNormalizer
import app.feature.FeatureFlags
import app.lesson.block.LessonResultFragment
import app.profile.GoogleLoginCallback
import app.profile.LoginFragment
import app.remoteconfig.AppProperties
import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.routing.openUrl
import app.task.MobileRegistrationTask
import views.ViewUtils.setEnabledRecursively
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.LoginRequestCallback

class ActionClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as (() -> Unit)).invoke()
            1 -> {
                val fragment = target as LoginFragment
                // view is force-unwrapped here and at the lesson branch, so a null view throws
                // NullPointerException for every kind except 0.
                AnalyticsLogger.logButtonClick(fragment.activity, view!!, "LoginFragment")
                EventLogger.logViewClick(view, "login", fragment.activity, "LoginFragment")
                when (view.id) {
                    R.id.guestButton -> {
                        fragment.submitLogin()
                    }

                    R.id.loginButton -> {
                        // The same normalized number goes into the logged bundle, the task and the
                        // callback, so all three agree.
                        val mobile = DigitNormalizer.normalizeDigits(fragment.binding.phoneInput.text.toString())
                        val args = bundleOf("mobile_number" to mobile)
                        EventLogger.logEvent("mobile/request_code", "login", args)
                        fragment.binding.loginButton.setLoading(true)
                        // Disabling starts before the request, so no second tap can start another
                        // task while this one runs.
                        setEnabledRecursively(fragment.binding.root, false)
                        fragment.googleTask = MobileRegistrationTask(mobile)
                        // The callback is set before execute() so it is in place when the task
                        // runs.
                        fragment.googleTask?.callback = LoginRequestCallback(args, mobile, fragment)
                        fragment.googleTask?.execute()
                    }

                    R.id.googleButton -> {
                        fragment.binding.googleButton.setLoading(true)
                        setEnabledRecursively(fragment.binding.root, false)
                        fragment.activity.provideCredential(
                            fragment.activity,
                            "login",
                            GoogleLoginCallback(fragment)
                        )
                    }

                    R.id.termOfUse -> {
                        // Remote flag holds the app properties as JSON; unparsable values are ignored.
                        val appProperties = FeatureFlags.instance.getFlag("app_properties")?.stateValue?.let {
                            runCatching { AppGson.fromJson(AppProperties::class.java, it) }.getOrNull()
                        }
                        // When there are no properties or termOfUse is null, the click does
                        // nothing.
                        appProperties?.termOfUse?.let {
                            openUrl(fragment.activity, it)
                        }
                    }
                }
            }
            else -> {
                val fragment = target as LessonResultFragment
                when (view!!.id) {
                    R.id.doneButton -> fragment.requireActivity().onBackPressed()
                    // Retry reopens the item by this fragment's itemId with null as the first
                    // argument; the activity must be a LessonActivity or the cast throws.
                    R.id.retryButton -> (fragment.requireActivity() as LessonActivity).openItemFragment(
                            null, fragment.itemId
                        )
                }
            }
        }
    }
}
