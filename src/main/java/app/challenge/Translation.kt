/*
 * Serializable translation text whose language decodes as "fa" when absent.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Translation")
data class Translation(val language: String = "fa", val text: String)
