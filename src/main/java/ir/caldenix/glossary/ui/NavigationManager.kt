package ir.caldenix.glossary.ui

import androidx.fragment.app.Fragment
import app.dictionary.WordEntity

/**
 * Screens a word page leads to.
 */
object NavigationManager {

    /** Opens the Leitner screen, where the word's cards are learned. */
    fun navigateToLearningChoice(fragment: Fragment, word: WordEntity) {
        LeitnerActivity.Launcher.open(fragment.requireActivity(), 0)
    }

    /** Opens the glossary on the word with this key, at the given group. */
    fun navigateToWordProfile(key: String, group: Int, fragment: Fragment) {
        GlossaryActivity.Launcher.startWord(group, fragment.requireContext(), key)
    }
}
