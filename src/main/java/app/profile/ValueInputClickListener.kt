/*
 * Opens a ChoiceSheet over a range of years derived from value, passing the year already typed in
 * birthYear as the current choice.
 */
package app.profile

import android.view.View
import app.content.store.StoryLookupAction
import app.databinding.ProfileCompleteBinding
import ir.caldenix.profile.ui.ProfileCompleteFragment

class ValueInputClickListener(
    private val fragment: ProfileCompleteFragment,
    private val value: Int,
    private val binding: ProfileCompleteBinding
) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.activity
        // An inclusive range of 60 values: for a value of 2000 it is 1932..1991.
        val range = (value - 68)..(value - 9)
        // Null when the field is empty or does not parse as a whole number.
        val current = binding.birthYear.text?.toString()?.toIntOrNull()
        ChoiceSheet(
            activity,
            range,
            current,
            StoryLookupAction(1, binding, fragment)
        ).show()
    }
}
