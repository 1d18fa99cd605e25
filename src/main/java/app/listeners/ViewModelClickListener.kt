/*
 * Action 0 closes the LeitnerListFragment's dialog, if present, and then asks its view model to
 * remove the given CardChange; any other action opens avatar options on ProfileCompleteFragment
 * for the given UserProfile.
 */
package app.listeners

import android.view.View
import androidx.fragment.app.Fragment
import app.account2.UserProfile
import app.dictionary.CardChange
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.profile.ui.ProfileCompleteFragment

class ViewModelClickListener(private val fragment: Fragment, private val item: Any, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val f = fragment as LeitnerListFragment
                f.dialog?.dismiss()
                f.viewModel.removeCard(item as CardChange)
            }
            else -> {
                val f = fragment as ProfileCompleteFragment
                f.showAvatarOptions(item as UserProfile)
            }
        }
    }
}
