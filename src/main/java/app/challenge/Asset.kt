/*
 * Sealed serializable asset type: each subtype carries an id and an encrypted flag.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Asset")
sealed interface Asset {
    val id: String
    val encrypted: Boolean

    companion object
}
