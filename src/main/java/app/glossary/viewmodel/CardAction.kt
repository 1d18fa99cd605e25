/*
 * Three actions taken on one card: an answer marked right or wrong, removal, undo.
 */
package app.glossary.viewmodel

import app.dictionary.CardChange

sealed class CardAction {
    data class Answer(val card: CardChange, val isCorrect: Boolean) : CardAction()
    data class Remove(val card: CardChange) : CardAction()
    data class Undo(val card: CardChange) : CardAction()
}
