/*
 * Card button for a single Choice that shows its text, marks selection with a thicker stroke and
 * no elevation, and after showResult colours itself by correctness and locks its selection. The
 * elevation field holds the last value set through setCardElevation, while internal code calls
 * super.setCardElevation(0) so that value survives and can be restored on deselect or when the
 * card becomes clickable.
 */
package ir.caldenix.ui.lessonstory.view;

import androidx.core.content.ContextCompat;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import ir.caldenix.R;
import ir.caldenix.widget.CardButton;

import model.Choice;
import movement.TextLinkMovementMethod;
import span.Spanny;
import util.ColorHelper;

public class ChoiceView extends CardButton {
    public Choice choice;

    @ColorInt
    public int defaultColor;
    @ColorInt
    public int selectedColor;
    @ColorInt
    public int correctColor;
    public float elevation;
    /**
     * Set by showResult and never cleared here; once true, setSelected ignores every change.
     */
    public boolean locked;

    public ChoiceView(Context context) {
        super(context);
        initColors(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public Choice getChoice() {
        return choice;
    }

    public int getTextWidth() {
        // Pixel width of the whole current text, measured with the text view's paint.
        return (int) textView.getPaint().measureText(textView.getText(), 0, textView.getText().length());
    }

    /**
     * Locks the selection and shows the result for the user's answer.
     * Returns true if this choice was answered correctly, i.e. it is selected exactly when it is correct.
     *
     * @return correctness of user answer
     */
    public final boolean showResult() {

        locked = true;
        // Correct choices animate from defaultColor to correctColor whether or not they were
        // picked; wrong choices change only when selected, to selectedColor, and wrong unselected
        // cards keep their look.
        if (choice.correct) {
            ObjectAnimator correctAnim = ObjectAnimator.ofObject(this, "cardBackgroundColor", new ArgbEvaluator(), defaultColor, correctColor);
            correctAnim.setDuration(500);
            correctAnim.start();
            super.setCardElevation(0);
            setStrokeWidth(0);
        } else if (isSelected()) {
            ObjectAnimator selectedAnim = ObjectAnimator.ofObject(this, "cardBackgroundColor", new ArgbEvaluator(), defaultColor, selectedColor);
            selectedAnim.setDuration(500);
            selectedAnim.start();
            super.setCardElevation(0);
            setStrokeWidth(0);
        }
        // True when selection matches correctness: a correct but unselected choice returns false,
        // and a wrong unselected one returns true.
        boolean correct = isSelected() && choice.correct;
        correct = correct || (!isSelected() && !choice.correct);
        return correct;
    }

    public final void initColors(Context context) {
        defaultColor = ContextCompat.getColor(context, R.color.choice_default_background);
        correctColor = ContextCompat.getColor(context, R.color.choice_correct_background);
        selectedColor = ContextCompat.getColor(context, R.color.choice_selected_background);
        setCardBackgroundColor(defaultColor);
        // Captures the initial elevation so later calls can restore it.
        elevation = getCardElevation();
    }

    @Override
    public void setCardElevation(float elevation) {
        super.setCardElevation(elevation);
        this.elevation = elevation;
    }

    public void setChoice(Choice choice) {
        this.choice = choice;
        setText(Spanny.spanText(choice.text));
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            // Restores the remembered elevation and the default stroke, the same look as a
            // deselected card.
            super.setCardElevation(elevation);
            setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_stroke_width));
            setStrokeColor(ColorHelper.toStrokeColor(defaultColor));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // When disabled, the text view gets the shared TextLinkMovementMethod instance and is
        // dimmed to 38% alpha; when enabled, the movement method is removed.
        textView.setMovementMethod(enabled ? null : TextLinkMovementMethod.InstanceHolder.INSTANCE);
        textView.setAlpha(enabled ? 1.0f : 0.38f);
    }

    @Override
    public void setSelected(boolean selected) {
        // Does nothing when locked or when the state would not change, so repeated calls do not
        // reapply stroke settings.
        if (!locked && selected != isSelected()) {
            super.setSelected(selected);

            if (selected) {
                super.setCardElevation(0);
                setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.selected_card_stroke_width));
                setStrokeColor(ContextCompat.getColor(getContext(), R.color.selected_card_stroke));
            } else {
                super.setCardElevation(elevation);
                setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.card_stroke_width));
                setStrokeColor(ColorHelper.toStrokeColor(defaultColor));
            }
        }
    }
}
