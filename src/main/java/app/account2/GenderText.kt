/*
 * Maps each Gender to its localized label from the app's string resources.
 */
package app.account2

import android.content.Context

fun Gender.genderLabel(context: Context): String {
    return when (this) {
        Gender.Male -> context.resources.getString(R.string.male)
        Gender.Female -> context.resources.getString(R.string.female)
    }
}
