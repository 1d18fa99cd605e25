/*
 * Holds the common fields of a quiz question, filled from the JSON keys type, id, user_answer and
 * level; only userAnswer can be changed after parsing.
 */
package app.model.quiz

import com.google.gson.annotations.SerializedName

abstract class BaseQuestion {

    @SerializedName("type")
    private val type: QuestionType? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("user_answer")
    var userAnswer: String? = null

    @SerializedName("level")
    private val level = 0

    enum class QuestionType {
        MultiChoice
    }

}
