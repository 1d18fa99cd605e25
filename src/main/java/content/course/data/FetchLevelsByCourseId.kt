/*
 * Reads the level rows that the course DAO returns for a course id and copies each into a Level,
 * keeping the rows' order and count.
 */
package content.course.data

import app.course.Level

internal class FetchLevelsByCourseId(
    private val repository: ContentRepositoryImpl,
    private val courseId: String
) {
    suspend operator fun invoke(): List<Level> =
        repository.database.courseDao().getByCourse(courseId).map { entity ->
            Level(
                id = entity.id,
                courseId = entity.courseId,
                titleSl = entity.titleSl,
                titleTl = entity.titleTl,
                levelTag = entity.levelTag,
                listOrder = entity.listOrder
            )
        }
}
