/*
 * Suspends while it collects repository events and passes each one to LessonUpdateHandler.
 */
package app.routing

import content.course.data.ContentRepositoryImpl

suspend fun observeContent() {
    val repo = ContentRepositoryImpl.instance
    repo.events.flow.collect(LessonUpdateHandler)
}
