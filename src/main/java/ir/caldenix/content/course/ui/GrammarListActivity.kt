/*
 * Hosts a GrammarListFragment inside a FragmentHostActivity.
 */
package ir.caldenix.content.course.ui

import android.content.Intent
import android.os.Bundle
import app.caldenix.ui.GrammarListFragment
import app.ui2.FragmentHostActivity

class GrammarListActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a fresh start, or after a restore that left no hosted fragment, the launch intent
        // goes through onNewIntent so a fragment is added.
        if(savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Each new intent adds another GrammarListFragment.
        val fragment = GrammarListFragment()
        
        // Add the fragment to the activity
        addFragment(fragment, null, true)
    }
}
