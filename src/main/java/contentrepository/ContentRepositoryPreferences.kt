package contentrepository

import android.content.Context

/**
 * Preferences of the content repository: the id of the course the user studies.
 */
class ContentRepositoryPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("content_repository", Context.MODE_PRIVATE)

    fun getCurrentCourseId(): String = preferences.getString(KEY_COURSE_ID, null) ?: DEFAULT_COURSE_ID

    companion object {
        private const val KEY_COURSE_ID = "course_id"

        /** The course the app offers. */
        const val DEFAULT_COURSE_ID = "course-1"
    }
}
