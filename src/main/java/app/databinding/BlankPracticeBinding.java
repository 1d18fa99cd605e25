/*
 * Gathers five child views of one inflated layout into final fields, so callers reach them without
 * repeated lookups. The static inflate method inflates the layout straight into the caller's
 * parent and then finds each child by ID inside that parent. The parent must therefore be
 * non-null, and it becomes the only container the binding searches.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import ir.caldenix.R;
import ir.caldenix.content.learning.ui.view.BlankTextLayout;
import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout;
import ir.caldenix.uikit.widget.prompt.PromptView;

/**
 * Holds the child views of the blank-text practice screen (layout blank_practice).
 */
public final class BlankPracticeBinding {
    public final BlankTextLayout  blankTextLayout;

    public final PracticeButton  practiceButton;

    public final SelectableChoiceLayout choiceLayout;

    public final PromptView promptView;

    public final ScrollView scrollView;

    /**
     * rootView is accepted but not stored.
     */
    public BlankPracticeBinding(ViewGroup rootView,
                               BlankTextLayout blankTextLayout,
                               ScrollView scrollView,
                               PracticeButton practiceButton,
                               SelectableChoiceLayout choiceLayout,
                               PromptView promptView) {
        this.blankTextLayout = blankTextLayout;
        this.practiceButton = practiceButton;
        this.choiceLayout = choiceLayout;
        this.promptView = promptView;
        this.scrollView = scrollView;
    }

    /** Inflates blank_practice into parent, which becomes the root. */
    public static BlankPracticeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent this two-argument inflate attaches the new views to it. That is
        // why parent, not a separate root, is searched below, and calling inflate twice on one
        // parent adds a second copy.
        inflater.inflate(R.layout.blank_practice, parent);
        // Arguments follow the constructor's order (blank text, scroll view, button, choices,
        // prompt), not the field order. Each findViewById result is passed as found, so an absent
        // ID leaves that field null.
        return new BlankPracticeBinding(parent, parent.findViewById(R.id.blank_text_layout),
                parent.findViewById(R.id.scroll_view), parent.findViewById(R.id.practice_button),
                parent.findViewById(R.id.choice_layout), parent.findViewById(R.id.prompt_view));
    }
}
