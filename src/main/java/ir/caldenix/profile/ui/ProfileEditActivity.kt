/*
 * Hosts one profile form with a SAVE button and no mandatory fields, and hands its
 * "profile_complete" result to an ActionHandler2.
 */
package ir.caldenix.profile.ui

import android.content.Intent
import android.os.Bundle
import app.callbacks.ActionHandler2
import app.ui2.FragmentHostActivity

class ProfileEditActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the restored form is kept, so a second copy is not added.
        if (savedInstanceState == null || currentFragment == null) onNewIntent(intent)
        supportFragmentManager.setFragmentResultListener("profile_complete", this, ActionHandler2(this, 5))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val currentFragment = currentFragment
        // Repeated intents reuse the form already shown instead of adding another.
        if (currentFragment is ProfileCompleteFragment) return
        val submitButton = ProfileCompleteFragment.SubmitButton.SAVE
        val fragment = ProfileCompleteFragment().apply {
            val args = Bundle().apply {
                putBoolean("mandatory", false)
                putSerializable("submit_button", submitButton)
            }
            arguments = args
        }
        addFragment(fragment, null, true)
    }

}
