package app.lesson.block

import ir.caldenix.R
import app.model2.Gender

/**
 * Returns the icon associated with the dialog's speaker
 */
internal fun Gender.getSpeakerIcon(): Int = when (this) {
    // This when has no else branch, so a new Gender constant will not compile until it is mapped
    // here.
    Gender.MALE_1 -> R.drawable.male1
    Gender.MALE_2 -> R.drawable.male2
    Gender.MALE_3 -> R.drawable.male3
    Gender.FEMALE_1 -> R.drawable.female1
    Gender.FEMALE_2 -> R.drawable.female2
    Gender.FEMALE_3 -> R.drawable.female3
}
