package support

import com.google.gson.annotations.SerializedName

class Rating(@Suppress("UNUSED_PARAMETER") score: Int) {

    // The constructor argument is not stored; a new rating always starts with a score of 0.
    @SerializedName("score")
    private var score: Int = 0

    @SerializedName("comment")
    private var comment: String? = null

    val getScore: Int
        get() = this.score

    constructor() : this(0)

    fun clearComment() {
        comment = null
    }

    /**
     * Replaces only the score; the comment stays as it is.
     */
    fun setScore(score: Int) {
        this.score = score
    }

}
