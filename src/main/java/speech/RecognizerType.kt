package speech

import com.google.gson.annotations.SerializedName

/**
 * Each constant carries its lowercase string key through SerializedName.
 */
enum class RecognizerType {
    @SerializedName("auto") AUTO,
    @SerializedName("google") GOOGLE,
    @SerializedName("caldenix") CALDENIX
}
