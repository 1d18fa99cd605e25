package app.glossary.model

import app.challenge.Audio

/** Parts of a glossary word entry. */
class WordProto {

    /** An example sentence of the word, with its recorded audio when there is one. */
    class Sentence(
        @JvmField val text: String,
        @JvmField val audio: Audio?,
    )
}
