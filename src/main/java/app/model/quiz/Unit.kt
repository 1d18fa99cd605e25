/*
 * A graded unit holding its stories, completion time, comment and summary, all mapped from JSON
 * fields.
 */
package app.model.quiz

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Unit(@field:SerializedName("id") val id: String? = null, @field:SerializedName("stories") val stories: List<Story> = emptyList(), @field:SerializedName("completed_at") val completedAt: Date? = null, @field:SerializedName("comment") val comment: String? = null) : GradeResult(), Serializable {

    @SerializedName("summary")
    val summary: String? = null

    /**
     * True when no story has a grade; it is also true when the stories list is empty, because all
     * returns true for no elements.
     */
    fun allStoriesEmpty() = stories.all { TextUtils.isEmpty(it.grade) }

}
