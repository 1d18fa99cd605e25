package app.update.check

import logging.AppLog
import android.content.Context
import app.network.isInternetAvailable
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * OkHttp interceptor that makes network requests resilient by maintaining a failover mechanism
 * with configurable primary and fallback domains.
 *
 * ## Behavior:
 * 1. Always starts with the primary domain (first in [FallbackConfig.domains])
 * 2. On an SSL failure, or a DNS failure while the device is online, fails over to the next
 *    domain in the list.
 * 3. Records failover timestamp and counts successes on the fallback domain
 * 4. After [FallbackConfig.activationThreshold] total requests succeed on fallback domain:
 *    - fallback becomes "active" and the primary domain is skipped until the cooldown ends
 * 5. After [FallbackConfig.cooldownMillis] have elapsed since the fallback domain was first used,
 *    automatically switches back to primary domain
 * 6. Within the cooldown period, an active fallback domain keeps being used
 *
 * ## Important Notes:
 * - Only host is modified, scheme and port are preserved
 */
class FallbackDomainInterceptor(
    private val appContext: Context,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalHost = originalRequest.url.host
        val primaryDomain = config.domains.first()

        // Hosts that are neither the primary domain nor its subdomains pass through without
        // failover. For example, api.primary.example is handled and other.example is not.
        if (originalHost != primaryDomain && !originalHost.endsWith(".$primaryDomain")) {
            return chain.proceed(originalRequest)
        }

        val now = System.currentTimeMillis()
        // A startedAtMillis of 0 means no fallback has been recorded, so the primary is tried.
        val shouldTryPrimary = if (stats.startedAtMillis != 0L) {
            val elapsed = now - stats.startedAtMillis
            // Cooldown counts from the first fallback success. Once it has passed, the state
            // resets and the primary is tried again.
            if (elapsed >= config.cooldownMillis) {
                AppLog.log(
                    TAG,
                    "Fallback cleared: domain=${stats.fallbackDomain}, " +
                        "elapsed=${elapsed}ms, cooldown=${config.cooldownMillis}ms"
                )
                synchronized(this) { stats = FallbackStats() }
                true
            } else {
                // Within the cooldown, the primary is still tried until the fallback reaches
                // activationThreshold successes (5 by default).
                stats.successCount < config.activationThreshold
            }
        } else {
            true
        }

        if (shouldTryPrimary) {
            try {
                val response = chain.proceed(originalRequest)
                if (stats.successCount > 0) {
                    AppLog.log(TAG, "Back to primary domain: $primaryDomain")
                }
                // Any primary success clears the whole fallback state, including its count and
                // start time.
                synchronized(this) { stats = FallbackStats() }
                return response
            } catch (e: IOException) {
                // Only SSL errors, or unknown-host errors while the device is online, fall through
                // to the fallbacks. Other IO errors propagate.
                if (e !is SSLException) {
                    if (e !is UnknownHostException || !appContext.isInternetAvailable())
                        throw e
                }
            }
        }

        var lastException: IOException? = null
        // Fallbacks are tried in list order, and the first one that responds is returned.
        for (fallbackDomain in config.domains.drop(1)) {
            try {
                return proceedWithDomain(chain, originalRequest, fallbackDomain)
            } catch (e: IOException) {
                lastException = e
                if (e !is SSLException) {
                    if (e !is UnknownHostException || !appContext.isInternetAvailable())
                        throw e
                }
            }
        }

        // Reached when every fallback failed with an SSL or online unknown-host error. The last
        // such error is rethrown.
        throw lastException ?: IOException("All fallback domains failed")
    }

    private fun proceedWithDomain(
        chain: Interceptor.Chain,
        originalRequest: Request,
        domain: String
    ): Response {
        val originalHost = originalRequest.url.host
        val primaryDomain = config.domains.first()

        // The subdomain prefix is kept. For example, api.primary.example becomes
        // api.fallback.example.
        val replacementHost =
            if (originalHost == primaryDomain) domain
            else originalHost.removeSuffix(".$primaryDomain") + ".$domain"

        val newUrl = originalRequest.url.newBuilder().host(replacementHost).build()
        val newRequest = originalRequest.newBuilder().url(newUrl).build()
        // Stats update only after proceed returns, so a throwing fallback leaves them unchanged.
        val response = chain.proceed(newRequest)

        // Switching to a different fallback restarts the count at 1 and restarts the cooldown
        // clock.
        synchronized(this) {
            stats = if (stats.fallbackDomain != domain) {
                AppLog.log(TAG, "Fallback domain used: $domain")
                FallbackStats(domain, 1, System.currentTimeMillis())
            } else {
                FallbackStats(stats.fallbackDomain, stats.successCount + 1, stats.startedAtMillis)
            }
        }
        // Equality makes this log only once, when the count first reaches the threshold.
        if (stats.successCount == config.activationThreshold) {
            AppLog.log(
                TAG,
                "Fallback accepted: domain=${stats.fallbackDomain}, " +
                    "successCount=${stats.successCount}"
            )
        }
        return response
    }

    /**
     * Configuration for the fallback mechanism.
     *
     * @param domains List of domains to try. First domain is primary, remaining are fallbacks.
     *                Must contain at least 2 domains (one primary, at least one fallback).
     * @param activationThreshold Number of successful requests on a fallback domain after which
     *                            the primary domain is skipped.
     * @param cooldownMillis How long the fallback state lasts (in milliseconds), counted from
     *                       the first use of the fallback domain. Afterwards, switches back to primary.
     */
    data class FallbackConfig(
        val domains: List<String>,
        val activationThreshold: Int = 5,
        val cooldownMillis: Long,
    ) {
        init {
            // Failover needs a primary plus at least one distinct, non-blank fallback. A positive
            // cooldown ensures the fallback state eventually expires.
            require(domains.size >= 2) {
                "At least a primary and one fallback domain are required"
            }
            domains.forEachIndexed {
                i, domain -> require(domain.isNotBlank()) { "Domain must not be blank" }
            }
            require(domains.distinct().size == domains.size) {
                "Domains must be unique"
            }
            require(cooldownMillis > 0) {
                "cooldownMillis must be greater than 0"
            }
        }
    }

    /**
     * Tracks the current fallback state.
     *
     * @param fallbackDomain Which domain we're currently treating as "fallback" (null if none)
     * @param successCount Number of successful requests on the fallback domain
     * @param startedAtMillis Timestamp (in milliseconds) when the fallback domain was first used
     */
    data class FallbackStats(
        val fallbackDomain: String? = null,
        val successCount: Int = 0,
        val startedAtMillis: Long = 0L,
    )

    companion object {
        private const val TAG = "FallbackDomainInterceptor"
        private val DEFAULT_CONFIG = FallbackConfig(
            cooldownMillis = TimeUnit.MINUTES.toMillis(5),
            domains = listOf(
                "primary.example",
                "fallback.example",
            ),
        )
    }

    private val config = DEFAULT_CONFIG
    private var stats = FallbackStats()
}
