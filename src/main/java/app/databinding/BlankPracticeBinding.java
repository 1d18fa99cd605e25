package app.databinding;

import android.widget.ScrollView;

import app.learn.ui.BlankTextChallengeView;
import ir.caldenix.content.learning.ui.view.BlankTextLayout;
import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout;
import ir.caldenix.uikit.widget.prompt.PromptView;

/**
 * Holds the four child views of the blank-text practice screen.
 */
public final class BlankPracticeBinding {
    public final BlankTextLayout  blankTextLayout;

    public final PracticeButton  practiceButton;

    public final SelectableChoiceLayout choiceLayout;

    public final PromptView promptView;

    /**
     * rootView and scrollView are accepted but not stored. Only the blank text layout, button,
     * choices and prompt stay reachable here.
     */
    public BlankPracticeBinding(BlankTextChallengeView rootView,
                               BlankTextLayout blankTextLayout,
                               ScrollView scrollView,
                               PracticeButton practiceButton,
                               SelectableChoiceLayout choiceLayout,
                               PromptView promptView) {
        this.blankTextLayout = blankTextLayout;
        this.practiceButton = practiceButton;
        this.choiceLayout = choiceLayout;
        this.promptView = promptView;
    }
}
