/*
 * Models a learner's submitted answer as one of four variants or None, each keeping both what was
 * chosen and what was correct so the answer can be checked from the object alone. Match keeps
 * index pairs, Compose keeps tokens aligned by position, Tap keeps filled blanks with chosen and
 * correct choice indexes, and Select keeps one chosen and one correct index. Every variant and
 * nested item defines value equality and hashing over all its fields. List-based variants compare
 * their ArrayLists element by element in order.
 */
package challenge
@Suppress("ArrayInDataClass")
sealed interface Answer {
    data object None: Answer
    class Match(val matchedPairs: ArrayList<MatchedPair>) : Answer {

        class MatchedPair(val fromIndex:Int, val toIndex:Int) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MatchedPair) return false

                if (fromIndex != other.fromIndex) return false
                if (toIndex != other.toIndex) return false

                return true
            }

            override fun hashCode(): Int {
                // Hash is 31 times fromIndex plus toIndex, so MatchedPair(2, 5) hashes to 67;
                // differing pairs may collide, and equals decides.
                var result = fromIndex
                result = 31 * result + toIndex
                return result
            }

            override fun toString(): String {
                return "MatchedPair(fromIndex=$fromIndex, toIndex=$toIndex)"
            }


        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Match) return false

            // List equality is order-sensitive, so pairs [(0,1),(2,3)] and [(2,3),(0,1)] make two
            // unequal Match answers.
            if (matchedPairs != other.matchedPairs) return false

            return true
        }

        override fun hashCode(): Int {
            return matchedPairs.hashCode()
        }

        override fun toString(): String {
            return "Match(matchedPairs=$matchedPairs)"
        }



    }
    class Compose(val alignedTokens: ArrayList<AlignedToken>) : Answer {

        /**
         * Either token may be null, and position is part of equality, so the same two tokens at
         * two positions are two different items.
         */
        class AlignedToken(val position: Int, val inputToken: String?, val correctToken: String?) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AlignedToken) return false

                if (position != other.position) return false
                if (inputToken != other.inputToken) return false
                if (correctToken != other.correctToken) return false

                return true
            }

            override fun hashCode(): Int {
                var result = position
                // A null token adds 0 to the hash, the same as a token whose hashCode is 0.
                result = 31 * result + (inputToken?.hashCode() ?: 0)
                result = 31 * result + (correctToken?.hashCode() ?: 0)
                return result
            }

            fun isMatch(): Boolean {
                // Comparison ignores case, so "Cat" matches "cat"; a null input never matches,
                // even when correctToken is also null.
                return inputToken?.equals(correctToken, ignoreCase = true) == true
            }
            override fun toString(): String {
                return "AlignedToken(position=$position, inputToken=$inputToken, correctToken=$correctToken)"
            }

        }



        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Compose) return false

            if (alignedTokens != other.alignedTokens) return false

            return true
        }


        override fun hashCode(): Int {
            return alignedTokens.hashCode()
        }

        override fun toString(): String {
            return "Compose(alignedTokens=$alignedTokens)"
        }

        /** True when at least one input token matches its correct token. */
        val hasMatches: Boolean get() = alignedTokens.any { it.isMatch() }

        /**
         * Returns true for an empty list and otherwise only when every token matches; the first
         * unmatched token ends the loop with false, whatever its null pattern.
         */
        fun isCorrect(): Boolean {
            if(alignedTokens.isEmpty()) return true
            for(token in alignedTokens) {
                if(token.isMatch()) continue
                // a token present on only one side counts as a mistake
                if(token.correctToken != null && token.inputToken == null) return false
                if(token.correctToken == null && token.inputToken != null) return false
                // Tokens present on both sides but differing reach this line and also fail.
                return false
            }
            return true
        }

    }
    class Tap(val filledBlanks: ArrayList<FilledBlank>) : Answer {

        /**
         * A blank was filled correctly exactly when selectedChoiceIndex equals correctChoiceIndex;
         * no range check is made on any index.
         */
        class FilledBlank(val blankIndex:Int, val selectedChoiceIndex:Int, val correctChoiceIndex: Int) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FilledBlank) return false

                if (blankIndex != other.blankIndex) return false
                if (selectedChoiceIndex != other.selectedChoiceIndex) return false
                if (correctChoiceIndex != other.correctChoiceIndex) return false

                return true
            }

            override fun hashCode(): Int {
                var result = blankIndex
                result = 31 * result + selectedChoiceIndex
                result = 31 * result + correctChoiceIndex
                return result
            }

            override fun toString(): String {
                return "FilledBlank(blankIndex=$blankIndex, selectedChoiceIndex=$selectedChoiceIndex, correctChoiceIndex=$correctChoiceIndex)"
            }


        }

        override fun equals(other: Any?): Boolean {
            // Same rule as the other variants, written as one expression: identity, then list
            // equality for another Tap, else false.
            return if (this === other) true
            else if (other is Tap) {
                filledBlanks == other.filledBlanks
            }
            else false
        }

        override fun hashCode(): Int {
            return filledBlanks.hashCode()
        }

        override fun toString(): String {
            return "Tap(filledBlanks=$filledBlanks)"
        }


    }

    class Select(val selectedChoiceIndex: Int, val correctChoiceIndex:Int): Answer {
        /**
         * Recomputed on each read; Select(2, 2) is correct and Select(1, 2) is not.
         */
        val isCorrect get() = selectedChoiceIndex == correctChoiceIndex

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Select) return false

            if (selectedChoiceIndex != other.selectedChoiceIndex) return false
            if (correctChoiceIndex != other.correctChoiceIndex) return false

            return true
        }

        override fun hashCode(): Int {
            // Select(1, 2) hashes to 33, as does Select(0, 33); equals still tells them apart.
            var result = selectedChoiceIndex
            result = 31 * result + correctChoiceIndex
            return result
        }

        override fun toString(): String {
            return "Select(selectedChoiceIndex=$selectedChoiceIndex, correctChoiceIndex=$correctChoiceIndex)"
        }


    }

}
