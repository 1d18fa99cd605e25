package app.caldenix.ui

import app.course.Lesson
import app.download.LessonDownloadTask
import app.download.LessonResources
import app.download.SyncLessonTask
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
            DownloadButton.DownloadState.DOWNLOAD_AVAILABLE -> if (fragment.isVersionUnsupported()) {
                fragment.showInfoDialog()
            } else {
                LessonResources.forLesson(id).apply {
                    reset()
                    job = scope.launch(block = LessonDownloadTask(this, null))
                }
            }
            // After a download error, a sync task is launched instead of a new download.
            DownloadButton.DownloadState.DOWNLOAD_ERROR -> if (fragment.isVersionUnsupported()) {
                fragment.showInfoDialog()
            } else {
                LessonResources.forLesson(id).apply {
                    reset()
                    job = scope.launch(block = SyncLessonTask(this, null))
                }
            }
            // A finished download or a sync error deletes the lesson's resources, without any
            // version check.
            DownloadButton.DownloadState.DOWNLOAD_DONE,
            DownloadButton.DownloadState.SYNC_ERROR -> {
                LessonResources.forLesson(id).apply {
                    reset()
                    delete()
                }
            }
        }
    }

}
