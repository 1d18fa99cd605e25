/*
 * Hosts the profile form and the motivation page and returns the resulting profile as JSON under
 * "profile". onNewIntent picks the first page from the "page" extra, 1 or 2, and the profile from
 * "user_profile". Otherwise it starts at the form. Fragment results drive the rest: the form's
 * "profile_complete" result may lead on to the motivation page, and "motivation" ends the
 * activity. isCompletePage is kept across recreation, while mandatory is reread from the intent on
 * each create.
 */
package ir.caldenix.profile.ui

import android.content.Intent
import android.os.Bundle
import app.account2.UserProfile
import app.profile.MotivationFragment
import app.routing.AppGson
import app.ui2.FragmentHostActivity

class ProfileCompleteActivity : FragmentHostActivity() {
    /**
     * True when the intent named page 1 or 2; then saving the form returns at once instead of
     * moving on to motivation.
     */
    var isCompletePage = false
    var mandatory = false
    /**
     * A fragment of the same type already on top is not added again; pages other than 1 and 2 do
     * nothing.
     */
    fun showFragment(page: Int, profile: UserProfile?) {
        val currentFragment = currentFragment
        when (page) {
            1 -> {
                if (currentFragment is ProfileCompleteFragment) return
                val submitButton = ProfileCompleteFragment.SubmitButton.NEXT
                val fragment = ProfileCompleteFragment().apply {
                    val arguments = Bundle().apply {
                        putBoolean("mandatory", this@ProfileCompleteActivity.mandatory)
                        // The profile is optional, and the fragment gets no "user_profile"
                        // argument when it is null.
                        if (profile != null) putString("user_profile", AppGson.getInstance().toJson(profile))
                        putSerializable("submit_button", submitButton)
                    }
                    this.arguments = arguments
                }
                addFragment(fragment, "ProfileCompleteFragment", false)
            }

            2 -> {
                if (currentFragment is MotivationFragment) return
                val fragment = MotivationFragment().apply {
                    val arguments = Bundle().apply {
                        if (profile != null) putString("user_profile", AppGson.getInstance().toJson(profile))
                    }
                    this.arguments = arguments
                }
                addFragment(fragment, "MotivationFragment", false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mandatory = intent.getBooleanExtra("mandatory", false)
        isCompletePage = savedInstanceState?.getBoolean("is_complete_page", false) ?: false
        // After recreation the restored fragment stays; the first page is chosen only on a fresh
        // start or when no fragment came back.
        if (savedInstanceState == null || currentFragment == null) onNewIntent(intent)
        supportFragmentManager.setFragmentResultListener("profile_complete", this) { _, bundle -> onProfileSaved(bundle) }
        supportFragmentManager.setFragmentResultListener("motivation", this) { _, bundle -> finishWithProfile(bundle) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_complete_page", isCompletePage)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val page = intent.getIntExtra("page", 0)
        // For example the contract's page 2 gives isCompletePage = true and opens motivation; a
        // missing extra gives 0, false, and the form.
        isCompletePage = page == 1 || page == 2
        val initialProfile = intent.getStringExtra("user_profile")?.let {
            AppGson.fromJson(UserProfile::class.java, it)
        }
        showFragment(if (isCompletePage) page else 1, initialProfile)
    }

    /**
     * The form was saved: without a motivation (and not opened at a given page) the motivation page
     * follows; otherwise the profile is returned.
     */
    private fun onProfileSaved(bundle: Bundle) {
        val profile = bundle.getString("profile")?.let { AppGson.fromJson(UserProfile::class.java, it) }
        if (profile != null && !isCompletePage && profile.motivation == null) {
            // No profile is passed, so the motivation page opens without a "user_profile"
            // argument.
            showFragment(2, null)
        } else {
            finishWithProfile(bundle)
        }
    }

    /** Returns RESULT_OK with the profile, as JSON under "profile", when the bundle holds one. */
    private fun finishWithProfile(bundle: Bundle) {
        val profile = bundle.getString("profile")?.let { AppGson.fromJson(UserProfile::class.java, it) }
        if (profile != null) {
            setResult(RESULT_OK, Intent().putExtra("profile", AppGson.getInstance().toJson(profile)))
        } else {
            // Without a profile the result is still RESULT_OK, which the contract's parseResult
            // turns into null.
            setResult(RESULT_OK)
        }
        finish()
    }
}
