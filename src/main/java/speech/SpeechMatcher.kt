package speech

import normalizer.normalizeSentence
import text.alignment.EditDistance

/** Picks, among the texts a recognizer heard, the one closest to one of the expected texts. */
object SpeechMatcher {

    /**
     * A heard text [input] and the expected text [target] at [index], with their [score]: 1 when
     * their words are the same, down to 0 when no word lines up.
     */
    class Match(val index: Int, val input: String, val target: String?, val score: Double)

    private val distance = EditDistance(caseSensitive = false)

    /**
     * The best scoring pair of a result and a target; the earlier pair wins a tie. Null when there
     * are no results or no non-null targets.
     */
    fun findBestMatch(results: Array<String>?, targets: Array<String?>): Match? {
        var best: Match? = null
        for (input in results ?: return null) {
            for ((index, target) in targets.withIndex()) {
                if (target == null) continue
                val score = score(input, target)
                if (best == null || score > best.score) best = Match(index, input, target, score)
            }
        }
        return best
    }

    private fun score(input: String, target: String): Double {
        val heard = words(input)
        val expected = words(target)
        val longest = maxOf(heard.size, expected.size)
        if (longest == 0) return 1.0
        return 1.0 - distance.distance(heard, expected) / longest
    }

    private fun words(text: String): List<String> =
        normalizeSentence(text).split(' ').filter { it.isNotEmpty() }
}
