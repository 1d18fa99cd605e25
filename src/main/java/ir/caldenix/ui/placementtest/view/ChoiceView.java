/*
 * Draws one answer option of a question as a card whose background, elevation and stroke show
 * whether it is selected and, once revealed, whether it is correct. Colors are resolved once when
 * the view is constructed. The view remembers the last elevation set from outside, so it can
 * restore it after a selection or result has flattened the card. After showResult sets the bound
 * flag, setSelected ignores every call, which freezes the selection as it was when the result
 * appeared.
 */
package ir.caldenix.ui.placementtest.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ir.caldenix.R;
import ir.caldenix.widget.CardButton;

import pj.ColorUtil;

import ui.LinkMovement;

import h0.ResourceHelper;

import ti.TextFormatter;

import yh.Choice;

public class ChoiceView extends CardButton {

    public Choice choice;
    /**
     * Set from the layout at construction and from the public setCardElevation. The card is
     * restored to this value when it is deselected or made clickable, because selection and
     * results flatten it through the superclass instead.
     */
    public float elevation;
    public int normalColor, passedColor, failedColor, textColor;
    /**
     * Set by showResult; once true, setSelected returns without doing anything.
     */
    public boolean bound;

    public ChoiceView(Context context) {
        super(context);
        initColors(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    private void initColors(Context context) {
        normalColor = ResourceHelper.getColor(context, R.color.choice_background);
        passedColor = ResourceHelper.getColor(context, R.color.choice_background_passed);
        failedColor = ResourceHelper.getColor(context, R.color.choice_background_failed);
        textColor = ColorUtil.resolveColor(context, android.R.attr.textColorPrimary);
        setCardBackgroundColor(normalColor);
        // Captures the initial elevation from the layout so that a later deselection has a value
        // to return to.
        elevation = getCardElevation();
    }

    public Choice getChoice() {
        return choice;
    }

    public void setChoice(Choice choice) {
        this.choice = choice;
        setText(TextFormatter.formatText(choice.text));
    }

    public int getTextWidth() {
        return (int) label.getPaint().measureText(label.getText(), 0, label.getText().length());
    }

    /**
     * Animates the background over 500 ms from the normal color to the passed color for a correct
     * choice, or to the failed color for a wrong choice that is selected. A wrong choice that is
     * not selected keeps its look. Returns true when the selection matches correctness: selected
     * and correct gives true, unselected and wrong gives true, and selected and wrong gives false.
     */
    public final boolean showResult() {
        boolean result;
        bound = true;
        label.setTextColor(textColor);
        if (choice.correct) {
            ObjectAnimator animator = ObjectAnimator.ofObject(this, "cardBackgroundColor", new ArgbEvaluator(), normalColor, passedColor);
            animator.setDuration(500);
            animator.start();
            // Calls the superclass directly so the remembered elevation is not overwritten by zero
            // and can still be restored.
            super.setCardElevation(0.0f);
            // A correct choice the user did not pick loses its stroke, so a border remains only on
            // the card that was chosen.
            if (!isSelected())
                setStrokeWidth(0);
        } else if (isSelected()) {
            ObjectAnimator animator = ObjectAnimator.ofObject(this, "cardBackgroundColor", new ArgbEvaluator(), normalColor, failedColor);
            animator.setDuration(500);
            animator.start();
            super.setCardElevation(0.0f);
            if (!isSelected())
                setStrokeWidth(0);
        }
        result = (isSelected() && choice.correct) || (!isSelected() && !choice.correct);
        return result;
    }

    @Override
    public void setCardElevation(float elevation) {
        // Records the value so that setSelected and setClickable can bring the card back to it
        // after flattening it.
        super.setCardElevation(elevation);
        this.elevation = elevation;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled cards get the shared link movement method and a label dimmed to 38% alpha.
        // Enabled cards clear the movement method and are fully opaque.
        label.setMovementMethod(enabled ? null : LinkMovement.getInstance());
        label.setAlpha(enabled ? 1.0F : 0.38F);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Only switching clickability on restores the elevation and the thin stroke; switching it
        // off leaves the current look.
        if (clickable) {
            super.setCardElevation(elevation);
            setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.border05));
            setStrokeColor(ColorUtil.toStrokeColor(normalColor));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Ignored after showResult, and also when the state would not change, so repeated calls do
        // not reapply the styling.
        if (bound || selected == isSelected())
            return;
        super.setSelected(selected);
        if (selected) {
            // Selected means a flat card with the thicker stroke in the primary color. Deselected
            // restores the stored elevation and the thin stroke derived from the normal color.
            super.setCardElevation(0.0f);
            setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.border2));
            setStrokeColor(ResourceHelper.getColor(getContext(), R.color.primary));
        } else {
            super.setCardElevation(elevation);
            setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.border05));
            setStrokeColor(ColorUtil.toStrokeColor(normalColor));
        }
    }
}
