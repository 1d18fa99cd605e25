package splash

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.caldenix.ui.HomeActivity
import logging.AppLog

/**
 * Base of the start screens (splash and welcome). Unlike RootActivity it does not send the user
 * back to the splash while migrations are pending, since these screens run them. screenName is
 * the tag of the screen's log lines.
 */
open class BaseStartActivity(val screenName: String) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(screenName, "created")
    }

    /**
     * Leaves the start screens for home. A screen that was sent here while migrations were
     * pending (RootActivity puts its intent under "caldenix.next_intent") is opened instead of
     * home; otherwise home gets this screen's link and extras, so deep links reach its tabs.
     */
    fun navigateToHome() {
        val next: Intent? = ownScreenIntent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra("caldenix.next_intent", Intent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra("caldenix.next_intent")
        })
        val target = next ?: Intent(this, HomeActivity::class.java).apply {
            data = intent?.data
            intent?.extras?.let { putExtras(it) }
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(target)
        finish()
    }

    /** Keeps a stored screen intent only if it opens a screen of this app, without URI grants. */
    private fun ownScreenIntent(candidate: Intent?): Intent? {
        val info = candidate?.resolveActivityInfo(packageManager, 0) ?: return null
        if (info.packageName != packageName) return null
        val grants = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        return candidate.setComponent(ComponentName(info.packageName, info.name))
            .setFlags(candidate.flags and grants.inv())
    }

    /** The welcome screen's way home once the user is signed in. */
    fun openHome() = navigateToHome()

    /** After the sign-in that the splash asked for. */
    fun openNextScreen() = navigateToHome()
}
