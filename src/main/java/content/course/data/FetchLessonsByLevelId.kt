/*
 * Reads the rows that the bookmark DAO returns for a level id and maps each one, field for field,
 * into a Lesson.
 */
package content.course.data

import app.course.Lesson

internal class FetchLessonsByLevelId(
    private val repository: ContentRepositoryImpl,
    private val levelId: String
) {
    /**
     * The level id goes to a query named getItemsByLesson, and the output order and count follow
     * its rows.
     */
    suspend operator fun invoke(): List<Lesson> =
        repository.database.bookmarkDao().getItemsByLesson(levelId).map { entity ->
            Lesson(
                id = entity.id,
                levelId = entity.levelId,
                type = entity.type,
                titleSl = entity.titleSl,
                titleTl = entity.titleTl,
                number = entity.number,
                isFree = entity.isFree,
                listOrder = entity.listOrder
            )
        }
}
