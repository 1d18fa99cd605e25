/*
 * A graded story with its category, title and in-progress flag; it is Serializable and inherits
 * score and grade from GradeResult.
 */
package app.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Story(@SerializedName("type") val type: StoryCategory? = null, @SerializedName("title") val title: String? = null, @SerializedName("in_progress") val inProgress: Boolean = false) : GradeResult(), Serializable {

    enum class StoryCategory {
        Vocabulary, Grammar, Listening, Speaking
    }
}
