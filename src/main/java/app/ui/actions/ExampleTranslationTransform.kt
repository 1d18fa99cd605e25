package app.ui.actions

import app.dictionary.DictionaryEntry

/** One translation of an example, its texts joined with an Arabic comma. */
class ExampleTranslationTransform : (DictionaryEntry.Translation) -> CharSequence {
    override fun invoke(translation: DictionaryEntry.Translation): CharSequence =
        translation.texts.orEmpty().joinToString("\u060c ")
}
