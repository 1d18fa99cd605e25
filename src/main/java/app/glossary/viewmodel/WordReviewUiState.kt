/*
 * Holds the current index, a processing flag and the last card action.
 */
package app.glossary.viewmodel

data class WordReviewUiState @JvmOverloads constructor(
    val currentIndex: Int = 0,
    val isProcessingAction: Boolean = false,
    val lastAction: CardAction? = null
)
