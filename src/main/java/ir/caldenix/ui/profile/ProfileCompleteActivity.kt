/*
 * Hosts the profile completion flow. It chooses between the profile form and a motivation screen
 * from the intent's page extra, and passes along an optional profile in JSON form. The mandatory
 * flag is read in onCreate before routing because showFragment copies it into the form's
 * arguments. Fragment results under profile_complete and motivation go to listener objects
 * registered on the fragment manager.
 */
package ir.caldenix.ui.profile

import callback.MotivationResultListener
import callback.ProfileCompleteResultListener
import model.UserProfile
import app.ui2.FragmentHostActivity
import util.EnumParser
import fragment.MotivationFragment

import android.content.Intent
import android.os.Bundle

class ProfileCompleteActivity : FragmentHostActivity() {
    companion object {
        const val DEFAULT_PAGE = 0
        const val MOTIVATION = 1
        const val MOTIVATION_PROFILE = 2
    }
    private var mandatory = false
    private var hasStep = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mandatory = intent.getBooleanExtra("mandatory", false)

        // Routing runs only on a first creation or when no fragment was restored, so a restored
        // fragment is kept.
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
        supportFragmentManager.setFragmentResultListener("profile_complete", this, ProfileCompleteResultListener(this, 5))
        supportFragmentManager.setFragmentResultListener("motivation", this, MotivationResultListener(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val page = intent.getIntExtra("page", DEFAULT_PAGE)
        // Only pages 1 and 2 count as steps; every other value, including the default 0, is sent
        // to MOTIVATION, which shows the profile form. For example, page 5 shows the form and page
        // 2 shows MotivationFragment.
        hasStep = (page == MOTIVATION || page == MOTIVATION_PROFILE)
        val profile = intent.getStringExtra("user_profile")
        showFragment(
            if (!hasStep)
                MOTIVATION
            else
                page,
            if (profile != null) EnumParser.fromJson(UserProfile::class.java, profile) else null
        )
    }

    /**
     * Does nothing when a fragment of the requested type is already showing, or when the page is
     * neither MOTIVATION nor MOTIVATION_PROFILE.
     */
    fun showFragment(page: Int, userProfile: UserProfile?) {
        val fragment = currentFragment
        when (page) {
            MOTIVATION -> {
                if (fragment is ProfileCompleteFragment)
                    return
                replaceFragment(ProfileCompleteFragment().apply {
                    arguments = Bundle().also { args ->
                        args.putBoolean("mandatory", mandatory)
                        if (userProfile != null) {
                            args.putString("user_profile", EnumParser.toJson(userProfile))
                        }
                        args.putSerializable(
                            "submit_button",
                            ProfileCompleteFragment.SubmitButton.NEXT
                        )
                    }
                }, "ProfileCompleteFragment", false)
            }
            MOTIVATION_PROFILE -> {
                if (fragment is MotivationFragment)
                    return
                replaceFragment(MotivationFragment().apply {
                    arguments = Bundle().also { args ->
                        if (userProfile != null) {
                            args.putString("user_profile", EnumParser.toJson(userProfile))
                        }
                    }
                }, "MotivationFragment", false)
            }
        }
    }
}
