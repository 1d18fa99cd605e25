package app.caldenix.ui

import android.view.MenuItem
import app.bottomsheet.MenuBottomSheet
import app.bottomsheet.MenuSheetBuilder
import app.download.LessonResources
import course.viewmodel.CourseViewModel
import ir.caldenix.content.R
import ir.caldenix.content.course.ui.CourseFragment

class CourseMenuListener(
    private val fragment: CourseFragment,
    private val courseState: CourseViewModel.LessonUiModel,
    private val controller: LessonResources,
) : MenuSheetBuilder.Listener() {

    /**
     * Handles the lesson menu. The lesson is read from courseState each time an item is picked.
     */
    override fun onMenuItemSelected(bottomSheet: MenuBottomSheet, item: MenuItem) {
        val lesson = courseState.lesson

        when (item.itemId) {
            R.id.remove_local_lesson -> fragment.viewModel.removeLocal(lesson)
            R.id.clear_lesson_db -> {
                controller.reset()
                controller.clear()
            }
            R.id.download_lesson -> {
                // Download and sync are blocked on an unsupported version, and an info dialog is
                // shown instead.
                if (fragment.isVersionUnsupported()) {
                    fragment.showInfoDialog()
                } else {
                    // Controller is looked up by lesson id and reset before download starts.
                    val controller = LessonResources.forLesson(lesson.id)
                    controller.reset()
                    controller.download()
                }
            }
            R.id.sync_lesson -> {
                if (fragment.isVersionUnsupported()) {
                    fragment.showInfoDialog()
                } else {
                    // Same lookup and reset as download, then sync.
                    val controller = LessonResources.forLesson(lesson.id)
                    controller.reset()
                    controller.sync()
                }
            }
        }
    }
}
