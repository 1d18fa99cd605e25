/*
 * Handles a back press for one of two hosts chosen by kind: 0 casts the host to LoginFragment and
 * triggers its activity's back dispatcher, while any other value casts it to
 * PracticeSessionFragment.
 */
package app.profile

import android.view.View
import androidx.fragment.app.Fragment
import practice.session.PracticeSessionFragment

class BackClickListener(
    private val kind: Int,
    private val host: Fragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = host as LoginFragment
                fragment.activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                val fragment = host as PracticeSessionFragment
                fragment.requireLessonActivity().onBackPressed()
            }
        }
    }
}
