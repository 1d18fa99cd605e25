package app.ui.actions

import android.view.View
import app.dictionary.DictionaryEntry

/** One translation of a meaning, its texts joined with an Arabic comma. */
class TranslationTransform(
    val itemView: View,
    val kind: Int,
) : (DictionaryEntry.Translation) -> CharSequence {
    override fun invoke(translation: DictionaryEntry.Translation): CharSequence =
        translation.texts.orEmpty().joinToString("\u060c ")
}
