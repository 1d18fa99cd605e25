package learn

import android.view.View
import databinding.SelectDefinitionBinding

/**
 * Set on the scroll of the select-the-definition challenge before it has a size: once laid out, the question
 * gets at least a fifth of the scroll's height, and the listener removes itself.
 */
class DefinitionLayoutChangeListener(private val binding: SelectDefinitionBinding) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        binding.question.minimumHeight = (v.height * 0.2f).toInt()
    }
}
