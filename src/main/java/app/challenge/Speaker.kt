/*
 * Serializable speaker with a required name; an absent avatar decodes as null.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Speaker")
data class Speaker(val name: String, val avatar: String? = null)
