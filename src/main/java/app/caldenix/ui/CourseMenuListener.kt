/*
 * Routes a bottom-sheet menu choice for one lesson to an action: a view-model call, a reset and
 * clear of the injected resource controller, or a download or sync launched on the scope of a
 * controller looked up by lesson id. The download and sync branches first check whether the
 * fragment's version is unsupported, and show an info dialog instead of starting any work when it
 * is.
 */
package app.caldenix.ui

import android.view.MenuItem
import menu.MenuBottomSheet
import app.bottomsheet.MenuSheetBuilder
import app.download.LessonResources
import course.viewmodel.CourseViewModel
import ir.caldenix.content.R
import ir.caldenix.content.course.ui.CourseFragment
import kotlinx.coroutines.launch

class CourseMenuListener(
    private val fragment: CourseFragment,
    private val courseState: CourseViewModel.LessonUiModel,
    private val controller: LessonResources,
) : MenuSheetBuilder.Listener() {

    override fun onMenuItemSelected(bottomSheet: MenuBottomSheet, item: MenuItem) {
        val lesson = courseState.lesson

        when (item.itemId) {
            R.id.action_score -> fragment.viewModel.removeLocal(lesson)
            R.id.action_delete -> {
                controller.reset()
                controller.clear()
            }
            R.id.action_download_lesson -> {
                if (fragment.isVersionUnsupported()) {
                    fragment.showInfoDialog()
                } else {
                    // This local controller shadows the constructor one; it is fetched by the
                    // lesson's id, reset first, and then its own scope runs the suspend call, so
                    // the work is not tied to the menu sheet.
                    val controller = LessonResources.forLesson(lesson.id)
                    controller.reset()
                    controller.scope.launch { controller.download() }
                }
            }
            R.id.action_remove -> {
                if (fragment.isVersionUnsupported()) {
                    fragment.showInfoDialog()
                } else {
                    val controller = LessonResources.forLesson(lesson.id)
                    controller.reset()
                    controller.scope.launch { controller.sync() }
                }
            }
        }
    }
}
