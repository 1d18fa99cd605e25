package scoring

/** Scores how close an input string is to the correct one. */
interface StringScorer {
    fun score(input: String, correct: String): Float
}
