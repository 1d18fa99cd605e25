package app.account

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle
import callback.ResultObserver

/**
 * Hands the result of an AccountManager token request to an observer: the result bundle on
 * success, the exception (cancelled, authenticator or I/O failure) otherwise.
 */
class AuthTokenCallback(private val observer: ResultObserver) : AccountManagerCallback<Bundle> {

    override fun run(future: AccountManagerFuture<Bundle>) {
        val result: Bundle = try {
            future.result
        } catch (e: Exception) {
            observer.onError(e)
            return
        }
        observer.onSuccess(result)
    }
}
