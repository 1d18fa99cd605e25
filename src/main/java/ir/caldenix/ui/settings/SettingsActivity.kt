/*
 * Hosts one fragment, chosen by the caller, under a toolbar, and Launcher builds the Intent that
 * carries the fragment class, its arguments and an optional theme and title.
 */
package ir.caldenix.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui2.ToolbarActivity
import ir.caldenix.R

class SettingsActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        // Throws IllegalStateException if the "fragment" extra is missing or not a Class.
        val fragmentClass = checkNotNull(intent.getSerializableExtra("fragment") as? Class<out Fragment>)
        with(supportFragmentManager.beginTransaction()) {
            val arguments = intent.getBundleExtra("arguments")
            add(R.id.container_layout, fragmentClass, arguments)
            commit()
        }
    }

    object Launcher {
        fun start(context: Context,
                  fragmentClass: Class<*>,
                  toolbarTheme: ToolbarActivity.ToolbarTheme? = null,
                  title: CharSequence? = null,
                  arguments: Bundle? = null) {
            with(Intent(context, SettingsActivity::class.java).putExtra("fragment", fragmentClass)) {
                // Optional extras are added only when given, so absent ones are simply not in the
                // Intent.
                if (toolbarTheme != null)
                    putExtra("theme", toolbarTheme)
                title?.let { putExtra("title", title) }
                arguments?.let { fragmentArguments -> putExtra("arguments", fragmentArguments) }
                context.startActivity(this)
            }
        }
    }
}
