/*
 * Describes a vocabulary exercise decoded with kotlinx.serialization under the name vocab_v1, with
 * uid mapped to id and snake_case keys for two optional fields. Helpers derive a glossary
 * reference, a preferred phonetic and the media assets needed.
 */
package challenge

import app.challenge.Accent
import app.challenge.Asset
import app.challenge.Example
import app.challenge.Image
import app.challenge.Phonetic
import app.challenge.Translation
import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("vocab_v1")
data class Vocab(
    @SerialName("uid") override val id: String,
    val word:String,
    val phonetics: List<Phonetic>? = null,
    val definition: String,
    val translation:Translation,
    @SerialName("translation_brief") val _translationBrief: Translation? = null,
    val image: Image? = null,
    val example: Example? = null,
    @SerialName("glossary_ref") val _glossaryRef: GlossaryRef? = null,
) : ExerciseSet {

    override val type: String = "vocab_v1"

    fun getGlossaryRefOrDefault():GlossaryRef {
        // Without glossary_ref, the entry refers to its own word in group 0.
        return _glossaryRef ?: GlossaryRef(word = word)
    }

    // prefers the US phonetic, otherwise the first one
    val defaultPhonetic = phonetics?.firstOrNull {
        it.accent == Accent.US
    } ?: phonetics?.firstOrNull()

    @Serializable
    @SerialName("ir.caldenix.content.learning.domain.model.challenge.Vocab.GlossaryRef")
    data class GlossaryRef(val word:String, @Required val group:Int=0)

    /**
     * Order is the image, each phonetic's tts in list order, then the example's tts; absent items
     * are skipped.
     */
    override fun getFiles(): List<Asset> =
        mutableListOf<Asset>().apply {
            image?.let {
                add(it)
            }
            phonetics?.mapNotNull {
                it.tts
            }?.let {
                addAll(it)
            }
            example?.tts?.let {
                add(it)
            }
        }
}
