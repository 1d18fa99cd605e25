package app.auth

import android.content.Context
import android.os.Build
import app.account.UserAccount
import app.util4.AppUtils
import app.version.AppVersionProvider
import ir.caldenix.data.ApiResponse
import ir.caldenix.data.CaldeNixApi
import ir.caldenix.data.WebService
import retrofit2.Response

/**
 * Exchanges the stored refresh token for a new auth token.
 */
class TokenRefresher(private val context: Context, private val repository: WebService) {

    /**
     * Returns a usable auth token, refreshing it through the API when needed.
     *
     * **Thread safety**: the method is `@Synchronized`, so callers that got a 401
     * at the same time do not all refresh: the first one does the request and the
     * later ones find the newly stored token.
     *
     * @param failedAuthToken the auth token that was rejected. If the stored token
     *   differs from it, the stored token is returned without a request.
     * @return the new/current auth token, or `null` if none could be obtained.
     */
    @Synchronized
    fun refreshToken(failedAuthToken: String?): String? {
        val account = UserAccount.getInstance()

        // ------------------------------------------------------------------
        // Double-check: has another thread already refreshed while we waited?
        // ------------------------------------------------------------------
        val currentToken = account.authToken
        // An empty stored token, or one equal to the rejected token, falls through to a real
        // refresh. With a null failedAuthToken, any non-empty stored token is returned as is.
        if (!currentToken.isNullOrEmpty() && currentToken != failedAuthToken) {
            // Token has already been refreshed by another thread – use it.
            return currentToken
        }

        val refreshToken = account.refreshToken
        // Without a refresh token there is nothing to exchange, so no request is made.
        if (refreshToken.isNullOrEmpty()) {
            return null
        }

        // ------------------------------------------------------------------
        // Execute the refresh API call synchronously.
        // ------------------------------------------------------------------
        val appName = "YOUR_APP_ID"
        val versionCode = "178"
        val apiLevel = Build.VERSION.SDK_INT.toString()
        val deviceName = AppUtils.getDeviceName()
        val deviceId = account.deviceId
        val appVersion = AppVersionProvider.get(context)

        val refreshRequest = CaldeNixApi.RefreshTokenParam(refreshToken)
        // execute() blocks while the lock is held, so concurrent callers wait for this round trip
        // and then take the stored result.
        val response: Response<ApiResponse<String>> =
            repository.api.refreshToken(
                appName, versionCode, apiLevel,
                deviceName, deviceId, appVersion,
                refreshRequest
            ).execute()

        // A 2xx reply with a missing or empty token counts as failure, and the stored token is
        // left unchanged.
        return if (response.raw().isSuccessful) {
            val newToken = response.body()?.data
            if (!newToken.isNullOrEmpty()) {
                // Persist the new token so subsequent calls pick it up.
                account.setAuthToken(newToken)
                newToken
            } else {
                null
            }
        } else {
            null
        }
    }
}
