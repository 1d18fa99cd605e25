/*
 * Hosts one settings fragment chosen by the caller. Launcher.start packs the fragment class,
 * optional theme, title and argument Bundle into Intent extras. onCreate reads the class and
 * arguments back and places that fragment into the settings_secondary_fragment container, so both
 * sides must use the same extra keys.
 */
package ir.caldenix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ir.caldenix.R

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved state keeps the fragment manager from restoring
        // earlier fragments, so the replace below always builds a fresh instance.
        super.onCreate(null)
        // A missing extra, or one that is not a Class, makes checkNotNull throw
        // IllegalStateException.
        val fragmentClass = checkNotNull(intent.getSerializableExtra("fragment") as? Class<out Fragment>)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.settings_secondary_fragment,
            fragmentClass,
            intent.getBundleExtra("arguments")
        )
        transaction.commit()
    }

    object Launcher {
        @JvmStatic
        fun start(
            context: Context,
            theme: BaseActivity.Theme?,
            title: CharSequence?,
            fragment: Class<out Fragment>?,
            args: Bundle?
        ) {
            val intent = Intent(context, SettingsActivity::class.java)
                .putExtra("fragment", fragment)

            if (theme != null) {
                intent.putExtra("theme", theme)
            }

            if (title != null) {
                intent.putExtra("title", title)
            }

            if (args != null) {
                intent.putExtra("arguments", args)
            }

            context.startActivity(intent)
        }
    }
}
