package app.learn.ui

import androidx.lifecycle.LifecycleOwner
import challenge.Attempt
import challenge.Challenge
import challenge.UserInput

/**
 * A view that shows one challenge of a practice session. The session binds it to a challenge,
 * receives the user's answer through clickAction and moves on through loggingCallback; each graded
 * attempt comes back to [showAttempt], and [disableInput] closes the view once the result is shown.
 */
interface ChallengeView<T : Challenge> {

    fun bind(
        owner: LifecycleOwner,
        content: T,
        clickAction: (UserInput) -> Unit,
        loggingCallback: () -> Unit,
    )

    fun showAttempt(attempt: Attempt)

    fun disableInput()
}
