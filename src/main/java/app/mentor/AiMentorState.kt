/*
 * Immutable value holding pending and allowed flags with an optional message and ticket.
 */
package app.mentor

import app.message.ContentAction
import support.Ticket

data class AiMentorState(
    val pending: Boolean,
    val allowed: Boolean,
    val message: ContentAction?,
    val ticket: Ticket?,
)
