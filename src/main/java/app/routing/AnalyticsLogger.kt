/*
 * Sends analytics events and user properties to Firebase Analytics through one singleton. Each log
 * method builds a Bundle of string parameters and logs it under a fixed event name. The shared
 * `scope` and `firebaseAnalytics` are also used by `trackRevenue`. Button clicks whose action is
 * "subscribe" are also forwarded to CommonLogger.
 */
package app.routing

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.account.UserAccount
import app.image.loader.DateUtils2
import app.version.AppVersionProvider
import com.google.firebase.analytics.FirebaseAnalytics
import ir.caldenix.base.app.AppContext
import ir.caldenix.logger.common.EventLogger as CommonLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AnalyticsLogger {

    /**
     * SupervisorJob keeps the scope alive when one launched coroutine fails, so a failed revenue
     * sync does not cancel later launches. Dispatchers.IO runs that network work off the main
     * thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Created on first access to the object. checkNotNull throws IllegalStateException if
     * AppContext.context is still null, which makes the object's initialization fail.
     */
    val firebaseAnalytics = FirebaseAnalytics.getInstance(checkNotNull(AppContext.context))

    fun logButtonClick(activity: Activity, button: View, screenName: String?) {
        // Only views tagged with a String are logged, and the tag becomes the action. Clicks on
        // untagged views, or views with a non-String tag, are dropped without notice.
        if (button.tag is String) {
            logButtonClickEvent(activity.javaClass.simpleName, screenName, button.tag as String)
        }
    }

    fun logActivityButtonClick(activity: Activity, screenName: String?, action: String) {
        logButtonClickEvent(activity.javaClass.simpleName, screenName, action)
    }

    fun logButtonClickEvent(screenClass: String, screenName: String?, action: String) {
        val params = Bundle()
        params.putString("screen_class", screenClass)
        // A null screen name falls back to the class name. For example, ("HomeActivity", null,
        // "share") logs screen_name "HomeActivity".
        params.putString("screen_name", screenName ?: screenClass)
        params.putString("action", action)
        firebaseAnalytics.logEvent("button_click", params)

        // The comparison ignores case, so "Subscribe" and "SUBSCRIBE" are also forwarded.
        if (action.equals("subscribe", ignoreCase = true)) {
            CommonLogger.logEvent(action, null, screenClass, screenName)
        }
    }

    fun logLogin(method: String, identity: String?) {
        val params = Bundle()
        params.putString("method", method)
        // A null identity leaves the key out of the bundle instead of storing a null value.
        identity?.let { params.putString("identity", it) }
        firebaseAnalytics.logEvent("login", params)
    }

    fun logScreenView(activity: Activity, screenName: String) {
        val params = Bundle()
        params.putString("screen_class", activity.javaClass.simpleName)
        params.putString("screen_name", screenName)
        firebaseAnalytics.logEvent("screen_view", params)
    }

    /**
     * Reads the current account each time it is called, so call it again after login or logout to
     * refresh the values. If there is no user, or the user has no upperCaldenixId, only the user
     * id is set to null. Properties set by an earlier call are left untouched.
     */
    fun setUserProperties() {
        val user = UserAccount.getInstance().user
        val upperLairnitId = user?.upperCaldenixId
        val installer = AppVersionProvider.getPackageInstaller(checkNotNull(AppContext.context))

        // Properties are set only for a user with upperCaldenixId; otherwise the user id is
        // cleared.
        if (upperLairnitId != null) {
            firebaseAnalytics.setUserId(upperLairnitId)
            firebaseAnalytics.setUserProperty("client_id", "YOUR_CLIENT_ID")
            firebaseAnalytics.setUserProperty("package_installer", installer)
            firebaseAnalytics.setUserProperty("caldenix_id", upperLairnitId)
            // `user` cannot be null here because upperLairnitId was read from it. Each optional
            // field is skipped when null.
            user!!.registerTime?.let { firebaseAnalytics.setUserProperty("register_time", DateUtils2.formatCompactDate(it)) }
            user.gender?.let { firebaseAnalytics.setUserProperty("gender", it.name) }
            user.birthYear?.let { firebaseAnalytics.setUserProperty("birth_year", it.toString()) }
            // Taken from the account status rather than from user.subscription, so it is set even
            // when that subscription is null.
            firebaseAnalytics.setUserProperty("subscription", UserAccount.getInstance().status.name)
            user.subscription?.subscribedUntil?.let { firebaseAnalytics.setUserProperty("subscribed_until", DateUtils2.formatCompactDate(it)) }
        } else {
            firebaseAnalytics.setUserId(null)
        }
    }

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    fun logSettingsChange(key: String, value: String?) {
        val params = Bundle()
        // A null or empty value is logged as "-". For example, ("theme", "") logs theme="-". The
        // key itself becomes the parameter name.
        params.putString(key, if (TextUtils.isEmpty(value)) "-" else value)
        firebaseAnalytics.logEvent("settings", params)
    }

    fun logReferralSend(type: ReferralSendType) {
        val params = Bundle()
        params.putString("sending_type", type.toString())
        firebaseAnalytics.logEvent("send_referral_code", params)
    }

    enum class ReferralSendType {
        AUTO_GET_SEND, AUTO_GET_MANUAL_SEND, MANUAL_GET_SEND
    }
}
