/*
 * Pairs a UserAction with an offset, and is annotated for both Gson field names and kotlinx
 * serialization under a fixed serial name.
 */
package app.log2

import challenge.UserAction
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.log.ActionLog")
data class ActionLog(
    @SerializedName("action") private val action: UserAction,
    @SerializedName("offset") private val offset: Long,
)
