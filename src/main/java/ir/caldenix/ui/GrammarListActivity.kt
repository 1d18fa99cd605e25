/*
 * Hosts a GrammarListFragment, creating it on first launch or when no fragment survived
 * restoration, and replacing it with a fresh one on each new intent.
 */
package ir.caldenix.ui

import android.content.Intent
import android.os.Bundle

import app.ui2.RootActivity as BaseActivity

import screens.GrammarListFragment

class GrammarListActivity : BaseActivity() {

  companion object {
    const val defaultMode: Int = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A restored instance that still holds a fragment keeps it.
    if (savedInstanceState == null || this.getCurrentFragment() == null) {
      onNewIntent(this.intent)
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)

    replaceFragment(GrammarListFragment(), null, true)
  }
}
