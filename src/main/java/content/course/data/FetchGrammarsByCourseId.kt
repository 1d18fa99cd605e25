/*
 * Loads the grammar rows that the note DAO returns for one course from the local database and
 * copies each row's fields one to one into a GrammarWithLessonLevel, so each result carries its
 * grammar, lesson and level titles together.
 */
package content.course.data

import app.course.GrammarWithLessonLevel

internal class FetchGrammarsByCourseId(
    private val repository: ContentRepositoryImpl,
    private val courseId: String
) {
    /**
     * The result keeps the DAO's row order and count, and an empty query gives an empty list.
     */
    suspend operator fun invoke(): List<GrammarWithLessonLevel> =
        repository.database.noteDao().getGrammarsByCourse(courseId).map { entity ->
            GrammarWithLessonLevel(
                grammarId = entity.grammarId,
                lessonId = entity.lessonId,
                storyId = entity.storyId,
                itemId = entity.itemId,
                grammarTitleSl = entity.grammarTitleSl,
                grammarTitleTl = entity.grammarTitleTl,
                keywords = entity.keywords,
                lessonTitleSl = entity.lessonTitleSl,
                lessonTitleTl = entity.lessonTitleTl,
                levelId = entity.levelId,
                levelTitleSl = entity.levelTitleSl,
                levelTitleTl = entity.levelTitleTl
            )
        }
}
