package app.glossary

import com.google.gson.annotations.SerializedName

/** A glossary card; its audio files are played from their url. */
class GlossaryCard {
    /** One audio file of a card. */
    class Audio(@SerializedName("url") private val url: String?) {
        fun url(): String? = url
    }
}
