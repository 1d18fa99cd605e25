package app.glossary

import app.dictionary.DictionaryEntry
import app.dictionary.WordItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Reply of glossary/smartdict: the dictionary word found for a sentence, null when none matches. */
class SmartDictResult(
    @SerializedName("word") private val word: WordItem?,
    /** The dictionary entry of the word found, null when the reply carries none. */
    @SerializedName("entry") val entry: WordEntry? = null,
) {
    fun word(): WordItem? = word

    /** A word with the dictionary entry that explains it. */
    class WordEntry(
        @SerializedName("word") val word: String,
        @SerializedName("detail") val detail: DictionaryEntry,
    ) : Serializable
}
