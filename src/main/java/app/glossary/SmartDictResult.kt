package app.glossary

import app.dictionary.WordItem
import com.google.gson.annotations.SerializedName

/** Reply of glossary/smartdict: the dictionary word found for a sentence, null when none matches. */
class SmartDictResult(
    @SerializedName("word") private val word: WordItem?
) {
    fun word(): WordItem? = word
}
