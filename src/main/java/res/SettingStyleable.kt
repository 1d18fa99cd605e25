package res

/**
 * Attribute sets read by the setting rows. Indices follow the order of the platform attribute ids.
 */
object SettingStyleable {
    /** 0 icon, 1 value, 2 title, 3 font. */
    @JvmField
    val settingSyncView: IntArray = intArrayOf(
        android.R.attr.icon, android.R.attr.value, android.R.attr.title, android.R.attr.fontFamily,
    )
}
