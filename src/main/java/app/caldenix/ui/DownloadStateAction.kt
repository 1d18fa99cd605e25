package app.caldenix.ui

import app.course.Lesson
import app.download.LessonDownloadTask
import app.download.LessonResources
import app.download.syncLessonTask
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.content.course.ui.view.DownloadButton
import kotlinx.coroutines.launch

/**
 * Download button callback: use the button state to initiate one of a variety of lesson download
 * actions.
 */
class DownloadStateAction(
    val fragment: CourseFragment
) : (Lesson, DownloadButton.DownloadState) -> Unit {

    override fun invoke(lesson: Lesson, newState: DownloadButton.DownloadState) {
        val id = lesson.id
        when (newState) {
            // Both start branches check the version first, then reset the lesson's resources and
            // store the launched job on them.
            DownloadButton.DownloadState.DOWNLOAD -> if (fragment.isVersionUnsupported()) {
                fragment.showInfoDialog()
            } else {
                LessonResources.forLesson(id).apply {
                    reset()
                    job = scope.launch { LessonDownloadTask(this@apply).run() }
                }
            }
            // An out-of-date lesson launches a sync task instead of a new download.
            DownloadButton.DownloadState.UPDATE -> if (fragment.isVersionUnsupported()) {
                fragment.showInfoDialog()
            } else {
                LessonResources.forLesson(id).apply {
                    reset()
                    job = scope.launch { syncLessonTask() }
                }
            }
            // A pending or running task is cancelled and the lesson's resources deleted, without
            // any version check.
            DownloadButton.DownloadState.PENDING,
            DownloadButton.DownloadState.DOWNLOADING -> {
                LessonResources.forLesson(id).apply {
                    reset()
                    clear()
                }
            }
        }
    }

}
