/*
 * Builds a holder of four views from one of two layouts. inflate creates a detached word-practice
 * layout and keeps its root, image, text and title. inflateInto inflates a practice layout into a
 * given ConstraintLayout and keeps its button, choice layout, prompt and answer layout in the same
 * four fields. Each factory looks up children one by one and throws NullPointerException naming
 * the first absent ID, so callers must know which factory built an instance before casting a
 * field.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import ir.caldenix.R;
import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.uikit.widget.prompt.PromptView;

public final class PracticeItemBinding {
    /**
     * Typed View, like the other three fields, because each factory fills it with a different kind
     * of view.
     */
    public final View rootView;

    public final View imageView;

    public final View titleView;

    public final View textView;

    public PracticeItemBinding(ViewGroup parent, PracticeButton practiceButton, SelectableChoiceLayout choiceLayout, PromptView promptView, SelectableChoiceLayout answerLayout) {
        this.rootView = practiceButton;
        this.imageView = choiceLayout;
        this.titleView = promptView;
        this.textView = answerLayout;
    }

    public static PracticeItemBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated root is detached and the caller must add it to a
        // container.
        View root = inflater.inflate(R.layout.view_word_practice, null, false);
        int id;
        missingId: {
            // Both guideline IDs are required: if either is absent, the method throws before img
            // is looked up.
            id = R.id.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, R.id.guideline);
            if (guideline != null) {
                id = R.id.guideline2;
                Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(root, R.id.guideline2);
                if (guideline2 != null) {
                    id = R.id.img;
                    ImageView img = (ImageView) ViewBindings.findChildViewById(root, R.id.img);
                    if (img != null) {
                        id = R.id.text;
                        TextView text = (TextView) ViewBindings.findChildViewById(root, R.id.text);
                        if (text != null) {
                            id = R.id.title;
                            AppTextView title = (AppTextView) ViewBindings.findChildViewById(root, R.id.title);
                            if (title != null) {
                                // The layout's root must be a ConstraintLayout or this cast throws
                                // ClassCastException, which can only happen after all five IDs
                                // have been found.
                                return new PracticeItemBinding((ConstraintLayout) root, img,
                                        text, title);
                            }
                        }
                    }
                }
            }
        }
        // Example: with both guidelines and img present but text absent, id was last set to
        // R.id.text, so the message ends with that ID's full resource name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PracticeItemBinding inflateInto(LayoutInflater inflater,
            ConstraintLayout parent) {
        // Attaches the new views to parent, so the lookups below search parent itself. Calling
        // this twice on one parent adds a second copy of the layout.
        inflater.inflate(R.layout.view_practice_item, parent);
        int id;
        missingId: {
            id = R.id.primary_button;
            PracticeButton practiceButton = (PracticeButton) ViewBindings.findChildViewById(parent, R.id.primary_button);
            if (practiceButton != null) {
                id = R.id.choice_layout;
                SelectableChoiceLayout choiceLayout = (SelectableChoiceLayout) ViewBindings.findChildViewById(parent, R.id.choice_layout);
                if (choiceLayout != null) {
                    id = R.id.prompt_view;
                    PromptView promptView = (PromptView) ViewBindings.findChildViewById(parent, R.id.prompt_view);
                    if (promptView != null) {
                        id = R.id.answer_layout;
                        SelectableChoiceLayout answerLayout = (SelectableChoiceLayout) ViewBindings.findChildViewById(parent, R.id.answer_layout);
                        if (answerLayout != null) {
                            // In this path rootView is the practice button, not parent. The four
                            // fields hold the button, the choice layout, the prompt and the answer
                            // layout.
                            return new PracticeItemBinding(parent, practiceButton, choiceLayout, promptView, answerLayout);
                        }
                    }
                }
            }
        }
        String missingId = parent.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Used by inflate: rootView is the word-practice root, and imageView, textView and titleView
     * come from img, text and title.
     */
    public PracticeItemBinding(ConstraintLayout rootView, ImageView imageView, TextView textView, AppTextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.titleView = titleView;
    }
}
