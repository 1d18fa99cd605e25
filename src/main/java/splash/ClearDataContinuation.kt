package splash

import app.download.LessonResources
import content.course.data.ContentRepositoryImpl

internal suspend fun clearData() {
    val contentRepo = ContentRepositoryImpl.instance as ContentRepositoryImpl
    contentRepo.clearAll()
    val context = LessonResources.appContext
    LessonResources.resources.values.forEach {
        it.reset()
        it.clear()
    }

    je.J_2.i(LessonResources.job)
    val editor = LessonResources.prefs.edit()
    // commit() writes synchronously, so prefs are empty on disk before the resources are cleared a
    // second time.
    editor.clear()
    editor.commit()

    LessonResources.resources.values.forEach {
        it.clear()
    }
}
