/*
 * Casts target and argument by kind, so callers must pair them: kind 0 needs a CourseFragment and
 * a LessonUiModel, other kinds a nullable book id and an open SQLiteConnection. The menu path
 * checks the course, its data structure and the app version, prunes the menu by download state and
 * passes the lesson and its resources to CourseMenuListener.
 */
package app.caldenix.ui

import android.view.MenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.download.LessonResources
import app.download.ResourceState
import content.course.data.ContentApiVersion
import course.viewmodel.CourseViewModel
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import app.bottomsheet.MenuSheetBuilder as UiState

/**
 * Course screen callbacks: kind 0 shows the action menu for a particular lesson, any other kind
 * closes the open reading sessions of all books except the given one.
 */
class LessonMenuAction(val target: Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> with (arg as CourseViewModel.LessonUiModel) {
                val fragment = target as CourseFragment
                val course = fragment.viewModel.uiState.value.course
                // With no course loaded yet, nothing is shown and Unit is returned.
                if (course != null) {
                    if (course.dataStructure in ContentApiVersion.supportedVersions) {
                        if (fragment.isVersionUnsupported()) {
                            fragment.showInfoDialog()
                        }
                        else {
                            val resources = LessonResources.forLesson(lesson.id)
                            val state = resources.state.value
                            val menu = MenuBuilder(fragment.homeActivity)
                            MenuInflater(fragment.homeActivity).inflate(R.menu.menu_lesson, menu)
                            // Unavailable lessons lose delete and remove; any other state loses
                            // download, and remove stays only for OutOfSyncState.INSTANCE, so an
                            // out-of-sync lesson offers both delete and remove.
                            if (state is ResourceState.UnavailableState) {
                                menu.removeItem(R.id.action_delete)
                                menu.removeItem(R.id.action_remove)
                            } else {
                                menu.removeItem(R.id.action_download_lesson)
                                if (state != ResourceState.OutOfSyncState.INSTANCE) {
                                    menu.removeItem(R.id.action_remove)
                                }
                            }
                            // Enabled only with a positive score and an available or downloaded lesson.
                            menu.findItem(R.id.action_score).isEnabled = score != null && score!! > 0f &&
                                (state is ResourceState.AvailableState || state is ResourceState.OutOfSyncState)
                            val dialogBuilder = UiState(fragment.homeActivity, 0).apply {
                                setMenu(menu)
                                setTitle("Lesson ${lesson.number}")
                                // The dismiss listener gets the same lesson model and resources
                                // object used to build this menu.
                                dismissListener = CourseMenuListener(fragment, this@with, resources)
                            }
                            dialogBuilder.show(fragment.homeActivity.supportFragmentManager)
                        }
                    }
                    else {
                        fragment.showInfoDialog()
                    }
                }
                // Unit gives the menu branch an explicit value, since invoke's expression body
                // yields whatever the chosen branch produces.
                Unit
            }
            else -> {
                val connection = arg as SQLiteConnection
                // A null book id binds NULL, and book_id != NULL is never true in SQL, so that
                // call closes no sessions.
                val statement = connection.prepare("\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE book_id != ?\n          AND session_closed = 0\n    ")
                val bookId = target as String?
                try {
                    if (bookId == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, bookId)
                    }
                    statement.step()
                    // After the single step, the number of rows the update changed on this
                    // connection becomes the invoke result.
                    getTotalChangedRows(connection)
                } finally {
                    // Closing in finally releases the statement even when binding or stepping
                    // throws.
                    statement.close()
                }
            }
        }

}
