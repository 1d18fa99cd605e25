package app.account

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.account2.UserProfile
import app.task.LoginTask
import app.task2.ResultCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import ir.caldenix.logger.common.Logger

/**
 * Google sign-in of a screen (RootActivity makes one in onCreate). requestCredential opens Google's
 * account picker; the chosen account's e-mail and ID token go to the server (LoginTask,
 * users/gmail/activate), and credentialCallback hears the outcome: onSuccess with an
 * ActivationResult, onError, or onCancel when the picker is closed. userFlow names the flow in the
 * logs ("login", "user_identity").
 */
class GoogleAccountManager(private val activity: ComponentActivity) {

    /** The screens that start a Google sign-in for their fragments. */
    interface CredentialProvider {
        fun provideCredential(context: Context, email: String?, callback: ResultCallback<in ActivationResult>)
    }

    /** The account the server signed in, the Google e-mail, and the deleteSession flag sent with it. */
    class ActivationResult(val email: String, val account: UserProfile, val isNew: Boolean)

    var credentialCallback: ResultCallback<in ActivationResult>? = null
    var userFlow: String? = null
    private var deleteSession = false
    private var task: LoginTask? = null

    // Registered when the manager is made, in the activity's onCreate, as the activity result API
    // requires.
    private val signInLauncher: ActivityResultLauncher<android.content.Intent> =
        activity.registerForActivityResult(StartActivityForResult(), ::onSignInResult)

    fun requestCredential(deleteSession: Boolean) {
        this.deleteSession = deleteSession
        Logger.trackApiCall("google_credential", userFlow ?: "", null)
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(SERVER_CLIENT_ID)
            .build()
        val client = GoogleSignIn.getClient(activity, options)
        // Signed out first, so that the picker is shown and the user chooses the account each time.
        client.signOut().addOnCompleteListener { signInLauncher.launch(client.signInIntent) }
    }

    private fun onSignInResult(result: ActivityResult) {
        val callback = credentialCallback
        val flow = userFlow ?: ""
        val account = try {
            GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(ApiException::class.java)
        } catch (e: ApiException) {
            // A closed picker is a cancel; any other status is an error.
            if (e.statusCode == 12501 || result.resultCode == Activity.RESULT_CANCELED) {
                Logger.trackApiCancel(flow)
                cancelled(callback)
            } else {
                Logger.trackApiFailure("google_credential", flow, e.message, null)
                callback?.onError(e.message, e)
                callback?.onFailure(e.message, e)
            }
            return
        }
        val email = account?.email
        val idToken = account?.idToken
        if (email == null || idToken == null) {
            Logger.trackApiFailure("google_credential", flow, "no account", null)
            callback?.onError(null, null)
            callback?.onFailure(null, null)
            return
        }
        Logger.trackApiSuccess("google_credential", flow, null)
        val isNew = deleteSession
        val loginTask = LoginTask(email, idToken, isNew)
        task = loginTask
        loginTask.callback = object : ResultCallback<Any?> {
            override fun onSuccess(result: Any?, message: String?) {
                callback?.onSuccess(ActivationResult(email, result as UserProfile, isNew), message)
            }

            override fun onError(message: String?, error: Throwable?) {
                callback?.onError(message, error)
                callback?.onFailure(message, error)
            }

            override fun onCancel() = cancelled(callback)
        }
        loginTask.start()
    }

    // The callers hear a cancel under any of these three names.
    private fun cancelled(callback: ResultCallback<in ActivationResult>?) {
        callback?.onCancel()
        callback?.onCancelled()
        callback?.onDismiss()
    }

    companion object {
        /** The server's OAuth client id that Google issues the ID token for. */
        const val SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    }
}
