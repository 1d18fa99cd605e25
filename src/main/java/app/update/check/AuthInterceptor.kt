/*
 * Attaches a Bearer Authorization header built from the stored account token, but skips requests
 * whose Retrofit method carries MethodMarker. If no token is stored, it asks TokenRefresher for
 * one, except on the refresh_token path. If there is still no token, the request goes out
 * unauthenticated.
 */
package app.update.check

import app.account.UserAccount
import app.annotations.MethodMarker
import app.auth.TokenRefresher
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class AuthInterceptor(
    private val tokenProvider: TokenRefresher
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Without an Invocation tag the method is null, so the request is not skipped.
        val method = original.tag(Invocation::class.java)?.method()
        if (method?.isAnnotationPresent(MethodMarker::class.java) == true)
            return chain.proceed(original)
        var token = UserAccount.holder.get().authToken
        // Without a stored token, ask for a new one unless this is the refresh call itself
        if (token.isNullOrEmpty() && !original.url.encodedPath.trimEnd('/').endsWith("/refresh_token")) {
            val refreshedToken = tokenProvider.refreshToken(token)
            if (refreshedToken != null) token = refreshedToken
        }
        if (token.isNullOrEmpty())
            return chain.proceed(original)
        val newRequest = original.newBuilder().apply {
            header("Authorization", "Bearer $token")
        }.build()
        return chain.proceed(newRequest)
    }
}
