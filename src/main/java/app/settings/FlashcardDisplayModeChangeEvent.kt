/*
 * Event posted with the new flashcard display mode after it changes.
 */
package app.settings

import ir.caldenix.glossary.ui.view.FlashcardView

data class FlashcardDisplayModeChangeEvent(val displayMode: FlashcardView.DisplayMode)
