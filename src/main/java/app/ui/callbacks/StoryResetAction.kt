/*
 * Moves the question fragment's view model on to the next question of the fragment's story.
 */
package app.ui.callbacks

import ir.caldenix.placementtest.ui.QuestionFragment

class StoryResetAction(val owner: QuestionFragment) : () -> Unit {

    override fun invoke() {
        val fragment = owner
        fragment.getViewModel().nextQuestion(fragment.story)
    }
}
