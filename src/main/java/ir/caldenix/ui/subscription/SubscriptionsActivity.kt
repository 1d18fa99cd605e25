/*
 * Picks the subscription screen from remote configuration. On first creation, and on each later
 * intent, it reads the "app_properties" flag and parses its JSON into AppProperties. If that
 * config has a non-empty url, the activity shows a StoreWebFragment for the url, with the query
 * parameters of the incoming link appended. Otherwise it shows SubscriptionPlansFragment. Back
 * presses go first to the current fragment if it is a BackPressHandler, and Launcher starts the
 * activity with a plain explicit intent.
 */
package ir.caldenix.ui.subscription

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.ui2.FragmentHostActivity
import billing.StoreWebFragment
import billing.SubscriptionPlansFragment
import com.flagsmith.Flag
import config.AppProperties
import json.EnumParser
import logging.ErrorReporter
import navigation.BackPressHandler
import sync.SyncManager

class SubscriptionsActivity : FragmentHostActivity() {
    override fun onBackPressed() {
        val f = currentFragment()
        // When the fragment reports that it consumed the back press, the activity does nothing
        // more; otherwise the default back handling runs.
        if (f is BackPressHandler && f.handleBackPressed()) return

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start sends the launch intent through onNewIntent; after recreation the
        // restored fragment is left in place.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A missing flag or a null state value leaves properties null, and that path ends in the
        // plans fragment.
        val flag: Flag? = SyncManager.Holder.flags.getFlag("app_properties")
        val properties = flag?.stateValue?.let { stateValue ->
            try {
                EnumParser.instance.fromJson(AppProperties::class.java, stateValue) as AppProperties?
            } catch (e: Throwable) {
                // A parse failure is reported and then treated like missing config, so the user
                // still sees the plans fragment.
                ErrorReporter.report(e)
                null
            }
        }
        val url = properties
            ?.takeIf { !it.url.isNullOrEmpty() }
            ?.let { config ->
                val dangUrlBuilder = Uri.parse(config.url).buildUpon()
                // Forward the query parameters of the incoming link to the store page.
                val params = intent.data
                if (params != null) {
                    // queryParameterNames is a set and getQueryParameter returns the first value,
                    // so a link with ?ref=a&ref=b forwards only ref=a.
                    for (param in params.queryParameterNames) {
                        dangUrlBuilder.appendQueryParameter(
                            param,
                            params.getQueryParameter(param)
                        )
                    }
                }
                dangUrlBuilder.build().toString()
            }
        replaceFragment(
            if (url != null) {
                StoreWebFragment().apply {
                    u0(Bundle().apply {
                        putString("url", url)
                    })
                }
            } else {
                SubscriptionPlansFragment().apply {
                    u0(Bundle())
                }
            },
            null,
            true,
        )
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    SubscriptionsActivity::class.java
                ),
            )
        }
    }
}
