package app.account

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Bundle

/**
 * Hands the outcome of an AccountManager auth-token request to a function, so a screen can pass
 * its handler where AccountManager wants an AccountManagerCallback.
 */
class AuthTokenCallback(private val block: (AccountManagerFuture<Bundle>) -> Unit) : AccountManagerCallback<Bundle> {
    override fun run(future: AccountManagerFuture<Bundle>) {
        block(future)
    }
}
