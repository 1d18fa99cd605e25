/*
 * Holds two untyped values and serves three callback interfaces. Each method casts the values to
 * the types it needs: a fills propagation baggage from the scope in d using the options in a, c
 * acts on the scope in d, and j names a scope after the fragment in d. Each method therefore only
 * works for an instance built with the pair that method expects.
 */
package io.sentry

import io.sentry.protocol.SentryId

class K1_2(
    @JvmField val a: Any?,
    @JvmField val d: Any?,
) : I0_2.c_2, J0_2, I0_2.a_2 {

    // Fills the baggage of the given propagation context from the scope, once.
    override fun a(target: E0_2) {
        var baggage = target.c
        val options = this.a as E1_2
        if (baggage == null) {
            baggage = d_2(options.logger)
            target.c = baggage
        }
        // Keys are written only while baggage.b is set, and the flag is cleared at the end. Later
        // calls therefore leave the stored entries as they are.
        if (baggage.b) {
            val scope = d as L_2
            val propagationContext = scope.l()
            val user = scope.z()
            val replayId = scope.k()
            baggage.d("sentry-trace_id", propagationContext.a.toString())
            baggage.d("sentry-public_key", options.retrieveParsedDsn().b)
            baggage.d("sentry-release", options.release)
            baggage.d("sentry-environment", options.environment)
            // The replay id is added only when it differs from SentryId.d.
            if (SentryId.d != replayId) {
                baggage.d("sentry-replay_id", replayId.toString())
            }
            baggage.d("sentry-user_segment", if (user != null) d_2.c(user) else null)
            baggage.d("sentry-transaction", null)
            baggage.d("sentry-sample_rate", null)
            baggage.d("sentry-sampled", null)
            baggage.b = false
        }
    }

    override fun c(other: Q_2?) {
        val expected = this.a as L1_2
        // This is an identity check (===), not equals, so scope.e() runs only when the very object
        // held in a is passed.
        if (other === expected) {
            (d as L_2).e()
        }
    }

    // Names the scope after the fragment's class.
    override fun j(scope: L_2) {
        val fragment = d as androidx.fragment.app.l_2
        val canonicalName = fragment.javaClass.canonicalName
        // canonicalName is null for anonymous and local classes, so those fall back to the simple
        // name.
        scope.o(canonicalName ?: fragment.javaClass.simpleName)
    }
}
