/*
 * Collects the streak view model's icon state, when present, and applies each latest value to the
 * toolbar.
 */
package ir.caldenix.content.course.ui

import kotlinx.coroutines.flow.collectLatest

internal class GrammarIconLauncher(private val fragment: CourseFragment) {
    suspend fun execute() {
        fragment.streakViewModel?.iconState?.collectLatest { icon ->
            GrammarIconUpdateAction(fragment).invoke(icon)
        }
    }
}
