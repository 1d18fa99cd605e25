/*
 * Adds a fixed Apikey header and an Api-Version header, chosen by the request URL's prefix, to
 * every request.
 */
package app.update.check

import okhttp3.Interceptor
import okhttp3.Response
import api.ApiVersion

class ApiKeyInterceptor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // The first entry whose baseUrl prefixes the URL wins; if none matches, the version is an
        // empty string.
        val version =
            ApiVersion.entries.firstOrNull { url.startsWith(it.baseUrl) }?.version.orEmpty()
        val newRequest = request.newBuilder().apply {
            header("Apikey", "no_key")
            // این هدر همیشه تنظیم شود...
            header("Api-Version", version)
        }.build()
        return chain.proceed(newRequest)
    }
}
