package app.listeners

import app.glossary.viewmodel.FindWordJob
import ir.caldenix.glossary.ui.WordInContextBottomSheet

class WordLookupAction(val fragment: WordInContextBottomSheet, val word: String) : () -> Unit {
  override fun invoke() {
    // The view model is read on each call, not when the action is built.
    val viewModel = fragment.wordViewModel
    // runs the lookup in the view model's coroutine scope
    A2.X_2.o(C8.a_2.o(viewModel), null, null, FindWordJob(viewModel, word, null), 3)
  }
}
