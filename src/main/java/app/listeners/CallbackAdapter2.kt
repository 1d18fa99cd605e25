package app.listeners

import androidx.lifecycle.lifecycleScope
import app.databinding.FragmentFlashcardBinding
import app.dialog2.InputDialog
import app.handler.SuccessHandler
import app.textselection.SwipeGestureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import flipview.FlipCardView
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallbackAdapter2(@JvmField val target: Any?) : SwipeGestureListener.OnTapListener,
    InputDialog.OnInputListener, OnSuccessListener<Any?> {

    // b, onFinished, run, invoke and create served media3-session, Sentry and Gson internals
    // merged in by R8; they stand in CallbackAdapter2LibraryBranches.kt, kept out of the build.

    override fun onInput(dialog: InputDialog, input: TextInputEditText) {
        val fragment = target as ReminderSettingsFragment
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        // removeCards runs on the IO dispatcher, off the main thread. The job belongs to the
        // lifecycle scope of the fragment's view and is cancelled with it.
        scope.launch(Dispatchers.IO) {
            fragment.removeCards(dialog)
        }
    }

    override fun onClick() {
        (target as FragmentFlashcardBinding).flipCard.flip(FlipCardView.FlipDirection.LEFT_IN)
    }

    override fun onSuccess(result: Any?) {
        (target as SuccessHandler).invoke(result)
    }
}
