/*
 * Checks the hash length against its size character, then decodes the average colour and the AC
 * components into linear-light RGB. It then sums a cosine basis at every pixel and converts the
 * result back to sRGB, giving an opaque ARGB_8888 bitmap.
 */
package app.ui.graphics

import android.graphics.Bitmap
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

/**
 * Decodes a BlurHash string (the compact placeholder of an image) into a small bitmap.
 */
object BlurHash {
    private const val CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#\$%*+,-.:;=?@[]^_{|}~"

    /**
     * Reads characters from, up to but not including to, as a base-83 number with the most
     * significant digit first. For example, digits with indices 1 and 2 give 1*83+2 = 85.
     */
    private fun decode83(str: String, from: Int, to: Int): Int {
        var result = 0
        for (i in from until to) {
            val index = CHARS.indexOf(str[i])
            require(index >= 0) { "invalid blurhash" }
            result = result * 83 + index
        }
        return result
    }

    private fun srgbToLinear(value: Int): Float {
        val v = value / 255f
        return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
    }

    private fun linearToSrgb(value: Float): Int {
        val v = value.coerceIn(0f, 1f)
        return if (v <= 0.0031308f) (v * 12.92f * 255f + 0.5f).toInt()
        else ((1.055f * v.pow(1 / 2.4f) - 0.055f) * 255 + 0.5f).toInt()
    }

    private fun signedPow2(value: Float) = value.pow(2f).withSign(value)

    @JvmStatic
    fun decode(width: Int, height: Int, blurHash: String): Bitmap {
        require(blurHash.length >= 6 && width > 0 && height > 0) { "invalid blurhash" }
        val sizeFlag = decode83(blurHash, 0, 1)
        // For example, sizeFlag 21 gives numX = 21%9+1 = 4 and numY = 21/9+1 = 3, so the hash must
        // be 4 + 2*12 = 28 characters long.
        val numX = sizeFlag % 9 + 1
        val numY = sizeFlag / 9 + 1
        require(blurHash.length == 4 + 2 * numX * numY) { "invalid blurhash length" }
        val maxAc = (decode83(blurHash, 1, 2) + 1) / 166f
        val colors = Array(numX * numY) { i ->
            if (i == 0) {
                val dc = decode83(blurHash, 2, 6)
                floatArrayOf(srgbToLinear(dc shr 16), srgbToLinear((dc shr 8) and 255), srgbToLinear(dc and 255))
            } else {
                // Component i takes two digits from index 4+2i, after the DC colour's four. Those
                // digits hold three base-19 values, each mapped from 0..18 to -1..1, squared with
                // its sign kept, then scaled by maxAc.
                val ac = decode83(blurHash, 4 + i * 2, 6 + i * 2)
                floatArrayOf(
                    signedPow2(((ac / (19 * 19)) - 9) / 9f) * maxAc,
                    signedPow2((((ac / 19) % 19) - 9) / 9f) * maxAc,
                    signedPow2(((ac % 19) - 9) / 9f) * maxAc
                )
            }
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var r = 0f
                var g = 0f
                var b = 0f
                for (j in 0 until numY) {
                    for (i in 0 until numX) {
                        // When i = j = 0 the basis is 1, so the DC colour adds in unchanged at
                        // every pixel.
                        val basis = (cos(PI * x * i / width) * cos(PI * y * j / height)).toFloat()
                        val color = colors[i + j * numX]
                        r += color[0] * basis
                        g += color[1] * basis
                        b += color[2] * basis
                    }
                }
                // linearToSrgb clamps its input to 0..1 first, so a sum that overshoots still
                // yields a channel in 0..255.
                pixels[x + width * y] = (255 shl 24) or (linearToSrgb(r) shl 16) or (linearToSrgb(g) shl 8) or linearToSrgb(b)
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
