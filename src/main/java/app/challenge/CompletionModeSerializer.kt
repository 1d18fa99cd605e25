package app.challenge

import kotlinx.serialization.KSerializer

/** CompletionMode under its wire names (single_attempt, triple_attempt, must_passed), as the enum's own serializer writes them. */
object CompletionModeSerializer : KSerializer<CompletionMode> by CompletionMode.Companion.serializer()
