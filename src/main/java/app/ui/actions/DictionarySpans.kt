package app.ui.actions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.dictionary.DictionaryEntry
import app.span.TintedImageSpan

/** The styled texts of a word page's title line and phonetic buttons. */
object DictionarySpans {

    /**
     * "UK /text/" for a phonetic with an accent, "/text/" without one. With [withIcon], a phonetic
     * that has audio starts with the audio icon.
     */
    fun phoneticText(context: Context, phonetic: DictionaryEntry.Phonetic, withIcon: Boolean): CharSequence {
        val builder = SpannableStringBuilder()
        if (withIcon && phonetic.audio != null) {
            // The non-breaking space is the placeholder the icon span covers.
            builder.append('\u00a0')
            builder.setSpan(TintedImageSpan(context), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append('\u00a0')
        }
        phonetic.accent?.takeIf { it.isNotEmpty() }?.let { builder.append(it.uppercase()).append(' ') }
        builder.append('/').append(phonetic.text.orEmpty()).append('/')
        return builder
    }

    /**
     * The meaning's headword (its id, else [word]) in bold. With [withForms], the word forms the
     * entry lists follow it in parentheses, e.g. "go (went, gone)".
     */
    fun titleText(context: Context, word: String?, item: DictionaryEntry, withForms: Boolean): CharSequence {
        val builder = SpannableStringBuilder()
        val headword = item.id ?: word.orEmpty()
        builder.append(headword)
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (withForms) {
            val forms = listOf(
                item.singular, item.plural, item.superlative, item.pastTense, item.pastParticiple,
                item.presentParticiple, item.thirdPersonSingular,
            ).filter { !it.isNullOrEmpty() && it != headword }.distinct()
            if (forms.isNotEmpty()) {
                builder.append(" (").append(forms.joinToString(", ")).append(')')
            }
        }
        return builder
    }
}
