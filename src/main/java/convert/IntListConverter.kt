package convert

import com.google.gson.Gson

/** streak.db's converter for the int-array columns (freeze_points, freezes): JSON text, null kept. */
class IntListConverter {
    fun fromJson(text: String?): IntArray? = text?.let { gson.fromJson(it, IntArray::class.java) }

    companion object {
        private val gson = Gson()

        @JvmStatic
        fun toJson(value: IntArray?): String? = value?.let { gson.toJson(it) }
    }
}
