/*
 * Runs one of five no-argument actions chosen by caseId on a target cast to that case's type,
 * wherever a Kotlin () -> Any? is expected, such as the retry action that MultiFunction builds
 * with case 0.
 */
package app.listeners

import android.content.Context
import challenge.TapComplete
import kotlin.jvm.functions.Function0
import app.caldenix.ui.GrammarListFragment
import app.progress.CircleProgressIndicator
import app.tasks3.TaskRunnable
import app.challenge.normalizeTokens

class InvokeDispatcher(
    val target: Any,
    val caseId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> {
                with(target as WordListFragment) {
                    wordListViewModel.loadMore()
                }
                Unit
            }

            1 -> {
                with(target as Context) {
                    // Case 1 returns the started indicator itself, because apply and with both
                    // yield it; cases 0, 2 and 3 return Unit, and the else case returns what
                    // normalizeTokens returns.
                    CircleProgressIndicator(this).apply {
                        setInnerRadius(-1)
                        trackColor = 1
                        start()
                    }
                }
            }

            2 -> {
                (target as TaskRunnable).run()
                Unit
            }

            3 -> {
                with(target as GrammarListFragment) {
                    viewModel.reload()
                }
                Unit
            }

            else -> {
                (target as TapComplete).displayTokens.normalizeTokens()
            }
        }
    }
}
