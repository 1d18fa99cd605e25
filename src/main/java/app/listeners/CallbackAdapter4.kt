package app.listeners

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.common.Mapper
import ir.caldenix.R
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import markup.toSpanned

/**
 * One object serves many single-method interfaces. Each method casts target differently, so a
 * wrong target fails only when that method is called.
 */
public class CallbackAdapter4(
    @JvmField
    public val target: Any,
) : Toolbar.OnMenuItemClickListener, Mapper {
    public override fun apply(value: Any?): Any? {
        val text = value as String
        return text.toSpanned((target as FlashcardView).context)
    }

    // accept, dispatch, deliver, onApplyInsets, execute, handle, onDone and invoke served library
    // internals merged in by R8; they stand in CallbackAdapter4LibraryBranches.kt, kept out of the build.
    public override fun onMenuItemClick(item: MenuItem): Boolean {
        val handled: Boolean
        // Only this item is consumed. Other ids return false so other handlers can receive them.
        if (item.itemId == R.id.action_info) {
            val manager = (target as GlossaryFragment).requireActivity().supportFragmentManager
            // Looking up the tag prevents stacking a second info dialog on repeated taps, and the
            // click counts as handled either way.
            if (manager.findFragmentByTag("N") == null) {
                GlossaryInfoDialog().show(manager, "N")
            }
            handled = true
        } else {
            handled = false
        }
        return handled
    }
}
