/*
 * Copies the value from getSession into levelsState only on success; otherwise levelsState is left
 * unchanged.
 */
package course.viewmodel

internal suspend fun CourseViewModel.loadMessageOverviewCoroutine() {
    val levels = messageRepository.getSession()
    if (levels.success) {
        levelsState.value = levels.value
    }
}
