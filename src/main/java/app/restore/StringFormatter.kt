package app.restore

/** Builds ids such as "fcm_<n>". */
object StringFormatter {
    @JvmStatic
    fun withPrefix(value: Int, prefix: String): String = prefix + value
}
