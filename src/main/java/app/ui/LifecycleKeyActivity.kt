/*
 * An Activity base that serves one LifecycleRegistry as its Lifecycle and routes key events
 * through KeyEventDispatch. Both dispatch methods first offer the event to the decor view, and a
 * true result ends handling. Otherwise ordinary key events go to dispatchFallback and shortcut
 * events go to Activity's default handling.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.B_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import ui.view.KeyEventDispatch

open class LifecycleKeyActivity : Activity(), LifecycleOwner, KeyEventDispatch.Listener {
    /**
     * Created with this activity as owner; getLifecycle returns this same instance.
     */
    @JvmField
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decor = window.decorView

        return if (KeyEventDispatch.dispatchToDecor(decor, event)) {
            true
        } else {
            // The activity is passed both as the activity and as the Listener, whose
            // dispatchKeyEventToSuper is defined below.
            KeyEventDispatch.dispatchFallback(this, decor, this, event)
        }
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decor = window.decorView

        return if (KeyEventDispatch.dispatchToDecor(decor, event))
            true
        else
            super.dispatchKeyShortcutEvent(event)
    }
    /**
     * Calls Activity's own dispatchKeyEvent and skips the override above, so the decor attempt
     * does not run again.
     */
    final override fun dispatchKeyEventToSuper(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun getLifecycle(): LifecycleRegistry = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        B_2.a_2.b(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lifecycle.State.CREATED goes to the registry before super saves state.
        lifecycleRegistry.h(Lifecycle.State.CREATED)

        super.onSaveInstanceState(outState)
    }
}
