/*
 * Wipes local state in a set order: the content repository, every lesson resource (reset and
 * cleared), the shared job's children, then preferences, committed synchronously, before each
 * resource is cleared again.
 */
package splash

import app.download.LessonResources
import content.course.data.ContentRepositoryImpl
import kotlinx.coroutines.cancelChildren

internal suspend fun clearData() {
    val contentRepo = ContentRepositoryImpl.instance as ContentRepositoryImpl
    contentRepo.clearAll()
    val context = LessonResources.appContext
    LessonResources.resources.values.forEach {
        it.reset()
        it.clear()
    }

    LessonResources.job.cancelChildren()
    val editor = LessonResources.prefs.edit()
    editor.clear()
    editor.commit()

    LessonResources.resources.values.forEach {
        it.clear()
    }
}
