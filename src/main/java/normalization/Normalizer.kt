package normalization

/** Brings a transcript to a canonical form before it is tokenized. */
interface Normalizer {
    fun normalize(text: String): String
}
