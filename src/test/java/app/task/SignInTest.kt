/*
 * Signs in with a mobile number through MobileRegistrationTask and then SignUpTask, against a
 * server from startApiServer. It then checks the account state and the profile the server returns.
 * The run helper attaches a ResultCallback to each task, starts the task and drives the main
 * looper until onFinish. Each task is therefore done before the next starts, with its value or
 * error message kept in an Outcome.
 */
package app.task

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import app.account.UserAccount
import app.account2.ActivationTime
import app.account2.UserProfile
import app.task2.AsyncTask2
import app.task2.ResultCallback
import ir.caldenix.data.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.startApiServer

// Signing in through the sign-in tasks (the pages that start them wait for the start chain). ProjApp is not
// in the build yet: the plain Application stands in for it here.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {

    /**
     * value is set by onSuccess and error by onError. done is set by onFinish, so it is also true
     * after a failed task, and callers check value or error themselves.
     */
    private class Outcome<T>(var value: T? = null, var error: String? = null, var done: Boolean = false)

    /** Starts the task as the pages do and waits for its callback on the main thread. */
    private fun <T> run(task: AsyncTask2<Void, Void, *>): Outcome<T> {
        val outcome = Outcome<T>()
        task.callback = object : ResultCallback<T> {
            override fun onSuccess(result: T, message: String?) { outcome.value = result }
            override fun onError(message: String?, error: Throwable?) { outcome.error = message }
            override fun onFinish() { outcome.done = true }
        }
        task.start()
        /**
         * Polls for up to 10 seconds. Each turn idles the main looper so that callbacks posted
         * there run, then sleeps 10 ms while background work goes on.
         */
        val end = System.currentTimeMillis() + 10_000
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        /**
         * Fails when onFinish has not been called by the deadline.
         */
        assertTrue("task did not finish", outcome.done)
        return outcome
    }

    @Test
    fun mobileNumberAndItsCodeSignIn() = startApiServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.query(Uri.parse("content://ir.caldenix.appcontext"), null, null, null, null)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-2") // a device has one
        val mobile = "09120000002"
        val account = UserAccount.getInstance()

        val sent = run<ActivationTime>(MobileRegistrationTask(mobile))
        val token = sent.value!!.requestToken
        // The task's error message becomes the failure text if no token came back.
        assertNotNull(sent.error, token)

        // With the code "000" the task must end through onError with this exact message.
        val wrong = run<UserProfile>(SignUpTask(false, mobile, "000", token))
        assertEquals("wrong activation code", wrong.error)

        // The right code is read from the server for this mobile, together with the token from the
        // first step.
        val signedIn = run<UserProfile>(SignUpTask(false, mobile, server.codeFor(mobile), token))
        val profile = signedIn.value
        assertNotNull(signedIn.error, profile)
        account.user = profile // what AuthenticatorActivity.completeLogin stores
        assertTrue(account.isLoggedIn)
        // The shared WebService fetches the profile after sign-in, and its mobile must be the one
        // that signed in.
        assertEquals(mobile, WebService.getInstance().let { it.execute(it.api.getProfile()).data!!.mobile })
    }
}
