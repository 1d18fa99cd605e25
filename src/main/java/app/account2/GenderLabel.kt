package app.account2

import android.content.Context
import ir.caldenix.R

/** The gender's display text, as shown on the profile form's gender field. */
fun Gender.getLabel(context: Context): String =
    context.getString(if (this == Gender.Male) R.string.gender_male else R.string.gender_female)
