package tokenization

/** Splits a normalized transcript into tokens. */
interface Tokenizer {
    fun tokenize(text: String): List<String>
}
