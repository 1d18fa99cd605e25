package text.alignment

/** Scores how close an input token sequence is to the correct one. */
interface SequenceScorer {
    fun score(input: List<String>, correct: List<String>): Float
}
