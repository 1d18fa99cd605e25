/*
 * Defines the user actions, navigation to a destination and audio playback of a target,
 * serializable through both kotlinx.serialization and Gson.
 */
package challenge

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface UserAction {
    @Serializable
    @SerialName("navigate")
    data class Navigate(
        @SerializedName("to")
        val to: String,
    ) : UserAction {
        /**
         * Gson writes this fixed tag under the key "type", matching the kotlinx serial name above.
         */
        @SerializedName("type")
        private val type: String = "navigate"
    }

    @Serializable
    @SerialName("play_audio")
    data class PlayAudio(
        @SerializedName("target")
        val target: String,
    ) : UserAction {
        @SerializedName("type")
        private val type: String = "play_audio"
    }
}
