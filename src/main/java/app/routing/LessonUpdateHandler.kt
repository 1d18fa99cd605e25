/*
 * Refreshes each lesson named in a course change that has an entry in LessonResources.instances,
 * and skips changed ids with no entry.
 */
package app.routing

import app.download.LessonResources
import content.course.domain.CourseChange
import kotlinx.coroutines.flow.FlowCollector

object LessonUpdateHandler : FlowCollector<CourseChange> {
    override suspend fun emit(value: CourseChange) {
        val ctx = LessonResources.context
        for (lessonId in value.changedLessons) {
            LessonResources.instances[lessonId]?.refresh()
        }
    }
}
