/*
 * Holds one of two shapes in the same three fields, picked by the constructor. One shape
 * normalizes and tokenizes both strings, then passes the token lists to a SequenceScorer. The
 * other describes a deep link request with a uri, an action and a mime type. kind records which
 * constructor ran, and toString branches on it. score expects the scorer constructor, since it
 * casts the fields to those types.
 */
package text.alignment

import android.net.Uri
import normalization.Normalizer
import scoring.StringScorer
import tokenization.Tokenizer

/**
 * Scorer which compares two transcripts using a [SequenceScorer].
 * Both transcripts are first normalized and then tokenized.
 * Built from a [Uri], it instead describes a deep link request.
 */
class TranscriptScorer : StringScorer {

    // 0: transcript scorer, 1: deep link request
    private val kind: Int
    /**
     * These fields are typed Any? because uri holds a Uri or a SequenceScorer, and action and
     * mimeType hold Strings or a Normalizer and a Tokenizer.
     */
    private val uri: Any?
    private val action: Any?
    private val mimeType: Any?

    constructor(uri: Uri?, action: String?, mimeType: String?) {
        kind = 1
        this.uri = uri
        this.action = action
        this.mimeType = mimeType
    }

    constructor(
        editDistanceScorer: SequenceScorer,
        normalizer: Normalizer,
        tokenizer: Tokenizer
    ) {
        kind = 0
        uri = editDistanceScorer
        action = normalizer
        mimeType = tokenizer
    }

    override fun score(input: String, correct: String): Float {
        // Normalization runs before tokenization, so the tokens come from the normalized text.
        val normalizedInput = (action as Normalizer).normalize(input)
        val inputTokens = (mimeType as Tokenizer).tokenize(normalizedInput)
        // After the first casts, action and mimeType are smart-cast, so these calls need no cast.
        val normalizedCorrect = action.normalize(correct)
        val correctTokens = mimeType.tokenize(normalizedCorrect)
        return (uri as SequenceScorer).score(inputTokens, correctTokens)
    }

    override fun toString(): String = when (kind) {
        // The scorer form prints its three parts with their own toString.
        0 -> "$uri [$action -> $mimeType]"
        else -> buildString {
            // Each deep link part is appended only when non-null. With only the action VIEW, this
            // gives NavDeepLinkRequest{ action=VIEW }.
            append("NavDeepLinkRequest{")
            (uri as Uri?)?.let {
                append(" uri="); append(it.toString()) }
            (action as String?)?.let {
                append(" action="); append(it) }
            (mimeType as String?)?.let {
                append(" mimetype="); append(it) }
            append(" }")
        }
    }
}
