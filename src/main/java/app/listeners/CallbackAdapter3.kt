package app.listeners

import androidx.lifecycle.viewModelScope
import app.dialog2.InputDialog
import flipview.FlipCardView
import com.google.android.gms.tasks.OnSuccessListener
import app.textselection.SwipeGestureListener
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import kotlinx.coroutines.launch

/**
 * Each method expects target to be the type its interface implies, and any other target throws
 * ClassCastException.
 */
class CallbackAdapter3
(val target: Any, val kind: Int) : InputDialog.OnInputListener, SwipeGestureListener.OnTapListener,
    OnSuccessListener<Any?> {
    // dispatch, invoke and refresh served media3-session internals merged in by R8; they stand in
    // CallbackAdapter3LibraryBranches.kt, kept out of the build.

    override fun onInput(dialog: InputDialog, text: TextInputEditText) {
        val f = target as LeitnerListFragment
        val viewModel = f.viewModel
        // removeAll runs in viewModelScope, so the dialog is dismissed without waiting for it. The
        // entered text is never read.
        viewModel.viewModelScope.launch { viewModel.removeAll() }
        dialog.dismiss()
    }

    override fun onClick() {
        val d = target as FlashcardView
        d.flip(FlipCardView.FlipDirection.LEFT_IN)
    }

    override fun onSuccess(p1: Any?) {
        val c = target as MultiFunction
        c.invoke(p1)
    }
}
