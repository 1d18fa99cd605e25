package res

import ir.caldenix.R

/**
 * Attribute sets read by the setting rows. Indices follow the order of the platform attribute ids.
 */
object SettingStyleable {
    /** 0 icon, 1 value, 2 title, 3 font. */
    @JvmField
    val settingSyncView: IntArray = intArrayOf(
        android.R.attr.icon, android.R.attr.value, android.R.attr.title, android.R.attr.fontFamily,
    )

    /** 0 icon, 1 title. */
    @JvmField
    val PROMPT: IntArray = intArrayOf(android.R.attr.icon, android.R.attr.title)

    /** 0 value, 1 checked, 2 title, 3 font, 4 showSettings. */
    @JvmField
    val RADIO: IntArray = intArrayOf(
        android.R.attr.value, android.R.attr.checked, android.R.attr.title, android.R.attr.fontFamily,
        R.attr.showSettings,
    )

    /** 0 icon, 1 value, 2 title, 3 hint, 4 font. */
    @JvmField
    val EDIT: IntArray = intArrayOf(
        android.R.attr.icon, android.R.attr.value, android.R.attr.title, android.R.attr.queryHint,
        android.R.attr.fontFamily,
    )

    /** 0 icon, 1 value, 2 title, 3 prompt hint, 4 font. */
    @JvmField
    val settingSpinnerView: IntArray = intArrayOf(
        android.R.attr.icon, android.R.attr.value, android.R.attr.title, android.R.attr.queryHint,
        android.R.attr.fontFamily,
    )

    /** 0 icon, 1 value, 2 checked, 3 title, 4 font, 5 switchEnabled. */
    @JvmField
    val settingSwitchedView: IntArray = intArrayOf(
        android.R.attr.icon, android.R.attr.value, android.R.attr.checked, android.R.attr.title,
        android.R.attr.fontFamily, R.attr.switchEnabled,
    )

    /** 0 resultState (0 normal, 1 success, 2 failure). */
    @JvmField
    val resultButtonAttrs: IntArray = intArrayOf(R.attr.resultState)

    /** 0 icon, 1 value, 2 title, 3 badge colour, 4 font, 5 showArrow. */
    @JvmField
    val BADGE: IntArray = R.styleable.SettingBadgeView
}
