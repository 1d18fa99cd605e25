/*
 * Reads the "firebase" feature flag as FirebaseSettings and uses it to set up two push channels: a
 * secondary FirebaseApp named "secondary_messaging", whose installation ID (FID) is reported to
 * the backend, and OneSignal. refresh() is the entry point. When the settings are missing or
 * cannot be parsed, it falls back to logout(), which deletes the secondary app, forgets the stored
 * token and detaches OneSignal. On the FCM side, initSecondaryFcm calls registerFid, which
 * launches a coroutine on ProjApp.scope that ends in syncPushToken under a Mutex.
 * lastOneSignalAppId is shared state that records the OneSignal app ID already applied, so full
 * initialisation happens only once per process.
 */
package app.filter

import android.content.Context
import app.account.UserAccount
import app.feature.FeatureFlags
import app.image.loader.DateUtils2
import logging.AppLog
import app.remoteconfig.FirebaseSettings
import app.routing.AppGson
import app.settings.AppSettings
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OneSignal
import ir.caldenix.app.ProjApp
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

object FirebaseHelper {
    val TAG: String = FirebaseHelper::class.java.simpleName
    /**
     * Null until OneSignal is first configured; this tells a first-time init apart from a later
     * change of app ID.
     */
    private var lastOneSignalAppId: String? = null
    /**
     * Makes syncPushToken run one call at a time, so coroutines from repeated registerFid calls
     * cannot compare and write the stored token at the same time.
     */
    private val mutex = Mutex()

    @Synchronized
    fun refresh() {
        // Parsed again on every call; null when the flag is absent or its JSON fails to parse.
        val settings = getFirebaseSettings()
        if (settings == null) {
            logout()
        } else {
            initSecondaryFcm(settings)
            configureOneSignal(settings)
        }
    }

    private fun configureOneSignal(settings: FirebaseSettings) {

        // Without an application context neither setup nor OneSignal removal takes place.
        val context: Context = AppContext.context ?: return

        // Non-null only when onesignalEnabled is true and the ID is non-empty; for example,
        // enabled=false with any ID gives null.
        val appId = settings.onesignalAppId?.takeIf { settings.onesignalEnabled && it.isNotEmpty() }

        if (appId == null) {

            // A disabled or missing ID turns push off, drops the observer and removes the external
            // user ID.
            OneSignalManager.removeExternalUserId()
            return
        }

        // Repeated refreshes with the same ID skip this block, so initWithContext runs only for
        // the first ID seen.
        if (lastOneSignalAppId != appId) {

            // After the first init only the app ID is switched; handlers stay registered.
            if (lastOneSignalAppId != null) {

                OneSignal.setAppId(appId)
            } else {
                OneSignal.setAppId(appId)
                OneSignal.initWithContext(context)
                OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler(context))
                OneSignal.disableGMSMissingPrompt(true)
            }
            lastOneSignalAppId = appId
        }
        // The flag is read and parsed a second time rather than reusing settings, and push setup
        // continues only if this fresh copy still has OneSignal enabled.
        val flagSetting = getFirebaseSettings()
        if (flagSetting != null && flagSetting.onesignalEnabled) {


            if (flagSetting.onesignalAppId.isNullOrEmpty()) {
                return
            }

            // Turns push back on, since removeExternalUserId disables it.
            OneSignal.disablePush(false)

            // The observer is added once; removeExternalUserId clears this field, so a later
            // refresh registers a new one.
            if (OneSignalManager.subscriptionObserver == null) {

                // A user id that OneSignal gives later is sent as the current one is below.
                val observer = OSSubscriptionObserver { changes ->
                    changes.to?.userId?.let {
                        // Uses the app ID current when the change arrives; if none is set, nothing
                        // is sent.
                        OneSignalManager.sendUserId(lastOneSignalAppId ?: return@let, it)
                        OneSignalManager.syncExternalUserId()
                    }
                }
                OneSignal.addSubscriptionObserver(observer)
                OneSignalManager.subscriptionObserver = observer
            }

            // userId can be null before OneSignal has registered the device; the observer covers
            // that case.
            val status = OneSignal.getDeviceState()
            val userId = status?.userId


            if (userId != null) {

                // sendUserId itself skips IDs already stored, and skips while a send is in flight.
                OneSignalManager.sendUserId(flagSetting.onesignalAppId!!,userId)

                OneSignalManager.syncExternalUserId()
            }
            // Any failure in the package lookup or the tag calls ends tagging silently.
            try {
                val tags = JSONObject()

                tags.put("client_id", "AndroidApp_nF3")

                val installTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime

                tags.put("install_time", DateUtils2.timestampFormat.format(Date(installTime)))


                OneSignal.sendTags(tags)

                // TagsCleaner deletes every other non-empty tag but keeps the keys set just above.
                OneSignal.getTags(TagsCleaner())
            } catch (ignored: Exception) {
            }
        }
    }

    private fun initSecondaryFcm(settings: FirebaseSettings) {
        val context = AppContext.context ?: return
        // With no secondary config, the stored token is forgotten so that a later config sends the
        // FID again.
        if (settings.secondaryMessaging == null) {
            deleteSecondaryApp()
            AppSettings.getInstance().firebaseSecondaryPushToken = null
            return
        }
        val app: FirebaseApp? = try {
            // getInstance throws when no app has that name; the exception becomes null here.
            FirebaseApp.getInstance("secondary_messaging")
        } catch (e: Exception) {
            null
        }
        // If the secondary FirebaseApp already carries the same project ID, app ID and API key,
        // the app is reused and only the FID is registered again.
        if (app != null
            && app.options?.projectId == settings.secondaryMessaging!!.projectId
            && app.options?.applicationId == settings.secondaryMessaging!!.appId
            && app.options?.apiKey == settings.secondaryMessaging!!.apiKey
        ) {
            registerFid()
            return
        }
        // An app with other options is deleted first because the same name is reused for the new
        // one.
        deleteSecondaryApp()
        val message =
            "Initializing secondary FCM. projectId=${settings.secondaryMessaging!!.projectId}" +
                    " appId=${settings.secondaryMessaging!!.appId}"
        AppLog.info(TAG, message)

        val iFirebaseOptions: FirebaseOptions = FirebaseOptions.Builder().run {
            setProjectId(settings.secondaryMessaging!!.projectId)
            // checkNotEmpty throws on a null or empty value; this happens outside the try below,
            // so the exception leaves refresh.
            setApplicationId(Preconditions.checkNotEmpty(settings.secondaryMessaging!!.appId, "ApplicationId must be set."))
            setApiKey(Preconditions.checkNotEmpty(settings.secondaryMessaging!!.apiKey, "ApiKey must be set."))
            build()
        }
        try {
            // Failures in init or registration are swallowed; the app stays unconfigured until the
            // next refresh.
            FirebaseApp.initializeApp(
                context,
                iFirebaseOptions,
                "secondary_messaging"
            )
            registerFid()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Does nothing when no app exists; errors from delete are ignored.
     */
    private fun deleteSecondaryApp() {
        val app: FirebaseApp? = try {
            FirebaseApp.getInstance("secondary_messaging")
        } catch (e: Exception) {
            null
        }
        try {
            app?.delete()
        } catch (ignored: Exception) {
        }
    }

    private fun registerFid() {
        val app = try {
            FirebaseApp.getInstance("secondary_messaging")
        } catch (e: Exception) {
            null
        } ?: return

        // Reads the IDs from the live app's options, so they match what is sent.
        val projectId = app.options!!.projectId
        val appId = app.options!!.applicationId
        val message = "Registering FID, projectId=$projectId, appId=$appId"
        AppLog.info(TAG, message)

        // Runs in the background; registerFid returns at once.
        ProjApp.scope.launch {
            try {
                val messaging = app.get(FirebaseMessaging::class.java)

                // The FCM token is awaited before the FID is read; its value is not used, and only
                // the installation ID is sent.
                messaging.token.await()

                val token = FirebaseInstallations.getInstance(app).id.await()

                AppLog.info(TAG, "Firebase Installation ID retrieved, FID=$token")
                syncPushToken(appId, token)

            } catch (e: CancellationException) {
                // Cancellation is rethrown so the scope can stop the coroutine; other errors are
                // dropped.
                throw e
            } catch (ignored: Exception) {

            }
        }
    }

    /**
     * Sends only when the current settings still name this appId, a user is logged in and the
     * token differs from the stored one. For example, a stored token equal to the FID means no
     * request is made.
     */
    private suspend fun syncPushToken(appId: String, pushToken: String) = mutex.withLock {
        val settings = getFirebaseSettings()?.secondaryMessaging

        if (settings?.appId == appId && UserAccount.getInstance().isLoggedIn) {

           if (pushToken != AppSettings.getInstance().firebaseSecondaryPushToken){

               val result = WebService.ApiClientHolder.instance.updatePushId(params = CaldeNixApi.PushIdParam(appId, pushToken))
                   if (result.isSuccess()){

                       // Settings are re-read after the network call, so a token for an app ID
                       // replaced in the meantime is not stored.
                       val secondaryMessaging = getFirebaseSettings()?.secondaryMessaging

                       if (secondaryMessaging?.appId == appId) {

                           AppSettings.getInstance().firebaseSecondaryPushToken = pushToken
                           val message = "Push token registered successfully, pushToken=$pushToken"
                           AppLog.info(TAG, message)
                       }

                   }
           }
        }
    }

    /** Reads the "firebase" feature flag and parses its JSON value, or returns null. */
    private fun getFirebaseSettings(): FirebaseSettings? =
        FeatureFlags.instance.getFlag("firebase")?.stateValue?.let {
            // A parse failure gives null, which refresh treats like a missing flag and handles by
            // calling logout.
            runCatching { AppGson.fromJson(FirebaseSettings::class.java, it) }.getOrNull()
        }

    @Synchronized
    fun logout() {
        deleteSecondaryApp()
        AppSettings.getInstance().firebaseSecondaryPushToken = null
        OneSignalManager.removeExternalUserId()
    }
}
