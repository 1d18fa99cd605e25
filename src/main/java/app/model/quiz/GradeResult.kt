/*
 * Score, grade and grade title read from JSON; the class is open so that Story and Unit inherit
 * these fields.
 */
package app.model.quiz

import com.google.gson.annotations.SerializedName

open class GradeResult {

    @SerializedName("score")
    val score = 0

    @SerializedName("grade")
    val grade: String? = null

    @SerializedName("grade_title")
    val gradeTitle: String? = null
}
