/*
 * Shows the profile form in edit mode: it is never mandatory and has a save button. The form's
 * profile_complete result goes to a dedicated listener.
 */
package ir.caldenix.ui.profile

import callback.ProfileEditResultListener
import app.ui2.FragmentHostActivity

import android.content.Intent
import android.os.Bundle

class ProfileEditActivity : FragmentHostActivity() {
    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
        supportFragmentManager.setFragmentResultListener("profile_complete", this, ProfileEditResultListener(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A form that is already showing is kept, so a repeated intent does not replace it and
        // lose its state.
        if (currentFragment is ProfileCompleteFragment)
            return
        replaceFragment(ProfileCompleteFragment().apply {
            arguments = Bundle().also { args ->
                args.putBoolean("mandatory", false)
                args.putSerializable(
                    "submit_button",
                    ProfileCompleteFragment.SubmitButton.SAVE
                )
            }
        }, null, true)
    }

}
