/*
 * Holds one example text with optional audio, highlight ranges and translation, serialized with
 * kotlinx.serialization under a fixed type name. Equality, hashing, copying and printing are
 * written by hand over all four properties, so instances holding equal values compare equal and
 * hash alike.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed here, so serialized data keeps matching even if the Kotlin class is
 * moved or renamed.
 */
@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Example")
class Example(
    override val text: String,
    override val tts: Audio? = null,
    val highlight: List<Highlight>? = null,
    val translation: Translation? = null,
) : ExampleBase {

    /**
     * The highlight lists match only when their elements are equal in the same order, which relies
     * on Highlight.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Example) return false

        if (text != other.text) return false
        if (tts != other.tts) return false
        if (highlight != other.highlight) return false
        if (translation != other.translation) return false

        return true
    }

    /**
     * Null properties add 0, so an example with only text of hash h gives 31*31*31*h = 29791*h.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (tts?.hashCode() ?: 0)
        result = 31 * result + (highlight?.hashCode() ?: 0)
        result = 31 * result + (translation?.hashCode() ?: 0)
        return result
    }

    /** A copy with the given fields replaced. */
    fun copy(
        text: String = this.text,
        tts: Audio? = this.tts,
        highlight: List<Highlight>? = this.highlight,
        translation: Translation? = this.translation,
    ): Example = Example(text, tts, highlight, translation)

    override fun toString(): String =
        "Example(text=$text, tts=$tts, highlight=$highlight, translation=$translation)"
}
