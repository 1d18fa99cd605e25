package app.message

import android.graphics.Bitmap
import app.ui.graphics.BlurHash
import f7.b_2
import java.io.Serializable

/**
 * Serializable, and the nested thumbnail and darkImage are FileInfo too.
 */
data class FileInfo(
    @b_2("id")
    val id: String,

    @b_2("name")
    val name: String,

    @b_2("extension")
    val extension: String,

    @b_2("mimetype")
    val mimetype: String,

    @b_2("width")
    val width: Int,

    @b_2("height")
    val height: Int,

    @b_2("blur_hash")
    val blurHash: String?,

    @b_2("size")
    val size: Int,

    @b_2("length")
    val length: Long,

    @b_2("thumbnail")
    val thumbnail: FileInfo?,

    @b_2("wave_form")
    val waveForm: String?,

    @b_2("dark_image")
    val darkImage: FileInfo?,
) : Serializable {

    /**
     * Treats length as seconds: a length of 3 gives 3000 ms.
     */
    val durationMs get() = length * 1000L

    fun toBlurBitmap(): Bitmap? {
        return try {
            // Decodes at one sixteenth of the size, e.g. 1600x900 gives 100x56. Null when blurHash
            // is absent or decoding fails.
            blurHash?.let { BlurHash.decode(width / 16, height / 16, it) }
        } catch (e: Exception) {
            null
        }
    }

}
