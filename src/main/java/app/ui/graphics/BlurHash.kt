package app.ui.graphics

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

/** Decodes a BlurHash string (the placeholder the server sends with an image) into a small bitmap. */
object BlurHash {

    private const val CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~"

    /** Null when the string is not a valid hash. */
    fun decode(width: Int, height: Int, blurHash: String, punch: Float = 1f): Bitmap? {
        if (blurHash.length < 6) return null
        val sizeFlag = decode83(blurHash, 0, 1)
        val numY = sizeFlag / 9 + 1
        val numX = sizeFlag % 9 + 1
        if (blurHash.length != 4 + 2 * numX * numY) return null
        val maximumValue = (decode83(blurHash, 1, 2) + 1) / 166f * punch
        val colors = Array(numX * numY) { i ->
            if (i == 0) decodeDc(decode83(blurHash, 2, 6))
            else decodeAc(decode83(blurHash, 4 + i * 2, 6 + i * 2), maximumValue)
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var r = 0f
                var g = 0f
                var b = 0f
                for (j in 0 until numY) {
                    for (i in 0 until numX) {
                        val basis = (cos(PI * x * i / width) * cos(PI * y * j / height)).toFloat()
                        val color = colors[i + j * numX]
                        r += color[0] * basis
                        g += color[1] * basis
                        b += color[2] * basis
                    }
                }
                pixels[x + width * y] = Color.rgb(linearToSrgb(r), linearToSrgb(g), linearToSrgb(b))
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun decode83(str: String, from: Int, to: Int): Int {
        var result = 0
        for (i in from until to) {
            val index = CHARS.indexOf(str[i])
            require(index >= 0) { "invalid blur hash" }
            result = result * 83 + index
        }
        return result
    }

    private fun decodeDc(value: Int) =
        floatArrayOf(srgbToLinear(value shr 16), srgbToLinear((value shr 8) and 255), srgbToLinear(value and 255))

    private fun decodeAc(value: Int, maximumValue: Float) = floatArrayOf(
        signedPow2((value / (19 * 19) - 9) / 9f) * maximumValue,
        signedPow2(((value / 19) % 19 - 9) / 9f) * maximumValue,
        signedPow2((value % 19 - 9) / 9f) * maximumValue,
    )

    private fun signedPow2(value: Float) = (value * value).withSign(value)

    private fun srgbToLinear(colorEnc: Int): Float {
        val v = colorEnc / 255f
        return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
    }

    private fun linearToSrgb(value: Float): Int {
        val v = value.coerceIn(0f, 1f)
        return if (v <= 0.0031308f) (v * 12.92f * 255f + 0.5f).toInt()
        else ((1.055f * v.pow(1 / 2.4f) - 0.055f) * 255 + 0.5f).toInt()
    }
}
