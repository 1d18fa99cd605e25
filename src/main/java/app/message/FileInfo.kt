/*
 * Describes a server file that Gson reads, with an optional nested thumbnail and dark_image of the
 * same shape. Derived properties give a millisecond duration, the file URL and a blurred preview.
 */
package app.message

import android.graphics.Bitmap
import app.ui.graphics.BlurHash
import ir.caldenix.data.WebService
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FileInfo(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("extension")
    val extension: String,

    @SerializedName("mimetype")
    val mimetype: String,

    @SerializedName("width")
    val width: Int,

    @SerializedName("height")
    val height: Int,

    @SerializedName("blur_hash")
    val blurHash: String?,

    @SerializedName("size")
    val size: Int,

    @SerializedName("length")
    val length: Long,

    @SerializedName("thumbnail")
    val thumbnail: FileInfo?,

    @SerializedName("wave_form")
    val waveForm: String?,

    @SerializedName("dark_image")
    val darkImage: FileInfo?,
) : Serializable {

    /**
     * Multiplies length by 1000, so a length of 3 gives 3000.
     */
    val durationMs get() = length * 1000L

    val duration get() = durationMs

    /** The server URL of this file. */
    val url: String get() = WebService.getFileUrl(id)

    /** The blurred placeholder shown while the file loads. */
    val preview: Bitmap? get() = toBlurBitmap()

    /**
     * Decodes at one sixteenth of the size: for example, 1600x900 gives 100x56 by integer
     * division. Returns null when there is no hash or decoding throws. preview calls this again on
     * every read.
     */
    fun toBlurBitmap(): Bitmap? {
        return try {
            blurHash?.let { BlurHash.decode(width / 16, height / 16, it) }
        } catch (e: Exception) {
            null
        }
    }

}
