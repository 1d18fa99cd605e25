package app.auth

import app.account.UserAccount
import app.annotations.MethodMarker
import app.annotations.MethodMarkerAlt
import logging.AppLog
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Invocation

/**
 * OkHttp [Authenticator] that is invoked whenever the server responds with
 * HTTP 401 Unauthorized.
 *
 * It:
 * 1. Uses [TokenRefresher] to obtain a new auth token.
 * 2. Returns a retry [Request] with the new token in the Authorization header.
 * 3. Returns `null` when no token could be obtained, so that the 401
 *    [Response] is passed on to the caller.
 */
class TokenAuthenticator(private val refresher: TokenRefresher) : Authenticator {

    /**
     * Returning null hands the 401 to the caller. A returned request is retried by OkHttp.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // Requests whose service method is marked with MethodMarker are never retried.
        val tag = response.request.tag(Invocation::class.java)
        // Only Retrofit calls carry an Invocation tag. Other requests have none, so both marker
        // checks are false for them.
        if (tag?.method()?.isAnnotationPresent(MethodMarker::class.java) == true) {
            return null
        }

        // A 401 from the refresh-token endpoint itself means the stored tokens
        // are no longer valid.
        val requestPath = response.request.url.encodedPath
        // trimEnd also matches a path with a trailing slash. Returning null here stops the refresh
        // call from triggering another refresh.
        if (requestPath.trimEnd('/').endsWith("/refresh_token")) {
            AppLog.w(
                "TokenAuthenticator",
                "Refresh-token request failed with HTTP ${response.code}; invalidating tokens"
            )
            UserAccount.clearUserData(UserAccount.getInstance(), false)
            return null
        }

        AppLog.d(
            "TokenAuthenticator",
            "Authentication failed; attempting refresh for ${response.request.url.encodedPath}"
        )

        // Extract the token that failed so the refresher can detect whether
        // another thread already refreshed the token before we got here.
        val failedToken = response.request.header("Authorization")
            ?.takeIf { it.startsWith("Bearer ") }
            ?.removePrefix("Bearer ")

        // failedToken is null when the header is missing or isn't a Bearer token.
        val newToken = refresher.refreshToken(failedToken)

        return if (!newToken.isNullOrEmpty()) {
            // header() replaces the rejected Authorization value rather than adding a second one.
            response.request.newBuilder()
                .header("Authorization", "Bearer $newToken")
                .build()
        } else {
            // Methods marked with MethodMarkerAlt are retried without the
            // rejected Authorization header.
            if (tag?.method()?.isAnnotationPresent(MethodMarkerAlt::class.java) == true &&
                response.request.header("Authorization") != null
            ) {
                response.request.newBuilder()
                    .removeHeader("Authorization")
                    .build()
            } else {
                null
            }
        }
    }
}
