package app.text

import android.text.Spanned

/**
 * Spanned text parsed from markup keeps the trailing line breaks of its last block; this drops
 * leading and trailing whitespace and keeps the spans of what remains.
 */
fun Spanned.normalize(): CharSequence = trim()
