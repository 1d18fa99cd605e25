package app.ui.actions

import app.dictionary.DictionaryEntry.PartOfSpeech

/**
 * Shows a part-of-speech tag by its full name ("adj" gives "adjective"); a tag the list does not
 * know is shown as given.
 */
class LabelTransform : (String) -> CharSequence {
    override fun invoke(tag: String): CharSequence {
        val partOfSpeech = PartOfSpeech.from(tag)
        return if (partOfSpeech == PartOfSpeech.UNKNOWN) tag else partOfSpeech.toString()
    }
}
