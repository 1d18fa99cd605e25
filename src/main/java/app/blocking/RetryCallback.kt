package app.blocking

import practice.session.PracticeSessionFragment

/**
 * Runs when the feedback sheet of a wrong answer is closed: the practice session (the target, a
 * PracticeSessionFragment) goes on through retry().
 */
class RetryCallback(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        (target as PracticeSessionFragment).unitViewModel.retry()
    }
}
