package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import ir.caldenix.content.learning.ui.view.PracticeButton;
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.uikit.widget.prompt.PromptView;

/**
 * One type serves two layouts. Which widget a field holds depends on the constructor used.
 */
public final class PracticeItemBinding {
    public final View rootView;

    public final View imageView;

    public final View titleView;

    public final View textView;

    /**
     * Used by inflateInto. Here rootView holds the practice button, and parent is not stored.
     */
    public PracticeItemBinding(ViewGroup parent, PracticeButton practiceButton, SelectableChoiceLayout choiceLayout, PromptView promptView, SelectableChoiceLayout answerLayout) {
        this.rootView = practiceButton;
        this.imageView = choiceLayout;
        this.titleView = promptView;
        this.textView = answerLayout;
    }

    /**
     * Inflates with no parent. Five children are required in fixed order; the two guidelines are
     * checked for presence but not kept.
     */
    public static PracticeItemBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(2131558803, null, false);
        // id tracks the lookup in progress, so the error below names the missing view.
        int id;
        missingId: {
            id = 2131362440;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, 2131362440);
            if (guideline != null) {
                id = 2131362444;
                Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(root, 2131362444);
                if (guideline2 != null) {
                    id = 2131362511;
                    ImageView img = (ImageView) ViewBindings.findChildViewById(root, 2131362511);
                    if (img != null) {
                        id = 2131363131;
                        TextView text = (TextView) ViewBindings.findChildViewById(root, 2131363131);
                        if (text != null) {
                            id = 2131363174;
                            AppTextView title = (AppTextView) ViewBindings.findChildViewById(root, 2131363174);
                            if (title != null) {
                                // Arguments go as (root, image, text, title). The root must be a
                                // ConstraintLayout, or the cast throws.
                                return new PracticeItemBinding((ConstraintLayout) root, img,
                                        text, title);
                            }
                        }
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates a different layout straight into parent, so all four lookups search parent rather
     * than a new root.
     */
    public static PracticeItemBinding inflateInto(LayoutInflater inflater,
            ConstraintLayout parent) {
        // With a non-null parent, this form of inflate attaches the views and returns parent, so
        // the result is not needed.
        inflater.inflate(2131558731, parent);
        int id;
        missingId: {
            id = 2131362082;
            PracticeButton practiceButton = (PracticeButton) ViewBindings.findChildViewById(parent, 2131362082);
            if (practiceButton != null) {
                id = 2131362407;
                SelectableChoiceLayout choiceLayout = (SelectableChoiceLayout) ViewBindings.findChildViewById(parent, 2131362407);
                if (choiceLayout != null) {
                    id = 2131362802;
                    PromptView promptView = (PromptView) ViewBindings.findChildViewById(parent, 2131362802);
                    if (promptView != null) {
                        id = 2131363048;
                        SelectableChoiceLayout answerLayout = (SelectableChoiceLayout) ViewBindings.findChildViewById(parent, 2131363048);
                        if (answerLayout != null) {
                            return new PracticeItemBinding(parent, practiceButton, choiceLayout, promptView, answerLayout);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name is read from parent's
        // resources.
        String missingId = parent.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Used by inflate. Note that titleView receives the AppTextView and textView the plain
     * TextView.
     */
    public PracticeItemBinding(ConstraintLayout rootView, ImageView imageView, TextView textView, AppTextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.titleView = titleView;
    }
}
