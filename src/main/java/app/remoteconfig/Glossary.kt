/*
 * Remote switches for the glossary and Leitner features, both off unless the JSON sets them, plus
 * an optional Message; toString puts an "is" prefix on the flags.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class Glossary(
    @SerializedName("glossary_enabled")
    val glossaryEnabled: Boolean = false,
    @SerializedName("leitner_enabled")
    val leitnerEnabled: Boolean = false,
    @SerializedName("message")
    val message: Message? = null
) {
    override fun toString(): String {
        return "Glossary(isGlossaryEnabled=$glossaryEnabled, isLeitnerEnabled=$leitnerEnabled, message=$message)"
    }
}
