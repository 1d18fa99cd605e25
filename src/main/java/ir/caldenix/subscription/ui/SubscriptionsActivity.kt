/*
 * An InvoicePaymentActivity that shows the subscriptions page in a UrlFragment. The base URL comes
 * from the app_properties remote flag, with a built-in URL used otherwise. Query parameters from
 * the launching intent's data are copied onto that URL. A new intent builds and adds another
 * fragment the same way.
 */
package ir.caldenix.subscription.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.feature.FeatureFlags
import app.payment.InvoicePaymentActivity
import app.payment.UrlFragment
import app.remoteconfig.AppProperties
import app.routing.AppGson

class SubscriptionsActivity : InvoicePaymentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment added earlier is restored.
        if (savedInstanceState == null) {
            val intent = intent
            showUrlFragment(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // first started the activity.
        setIntent(intent)
        showUrlFragment(intent)
    }

    fun showUrlFragment(intent: Intent) {
        val properties = FeatureFlags.Holder.instance.getFlag("app_properties")?.stateValue?.let { stateValue ->
            runCatching { AppGson.fromJson(AppProperties::class.java, stateValue) }.getOrNull()
        }
        // Fallback URL when remote config is unavailable
        val fallbackUrl = "https://app.example//android-subscriptions"
        // A flag value that is empty, missing or not parseable also falls back to the built-in
        // URL.
        val subscriptionsUrl = properties?.subscriptions?.takeIf { it.isNotEmpty() }
            ?: fallbackUrl

        val builder = Uri.parse(subscriptionsUrl).buildUpon()
        val data = intent.data
        // Each parameter name is copied once with its first value. Data ending in ?a=1&b=2 adds
        // a=1&b=2 to the subscriptions URL, while a repeated a=1&a=3 keeps only a=1.
        data?.queryParameterNames?.forEach { name ->
            builder.appendQueryParameter(name, data.getQueryParameter(name))
        }
        val url = builder.build().toString()

        val fragment = UrlFragment().apply {
            arguments = Bundle().apply {
                // The final URL is handed to UrlFragment through its arguments under the key
                // "url".
                putString("url", url)
            }
        }
        addFragment(fragment, null, true)
    }

    object Launcher {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SubscriptionsActivity::class.java)
            context.startActivity(intent)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
