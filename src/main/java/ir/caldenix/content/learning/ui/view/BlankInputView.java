package ir.caldenix.content.learning.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One blank the user types a word into. In free mode any text goes and each edit is reported
 * through {@link #getOnChange()}; in guided mode the answer's length is the limit and the typed
 * word is handed to {@link #getOnComplete()} as soon as it is that long.
 */
public class BlankInputView extends FrameLayout {

    /** How the blank takes input. */
    public abstract static class InputMode {
        private InputMode() {
        }

        /** Free typing; the blank is at least as wide as the sizing text. */
        public static final class FreeInputMode extends InputMode {
            public final String sizingText;

            public FreeInputMode(String sizingText) {
                this.sizingText = sizingText;
            }

            public FreeInputMode() {
                this(null);
            }
        }

        /** Typing guided by the answer: as many letters as it has. */
        public static final class GuidedInputMode extends InputMode {
            public final String answer;

            public GuidedInputMode(String answer) {
                this.answer = answer;
            }
        }
    }

    /** The edit text of the blank; the custom keyboard types into it. */
    public static class InputEditText extends AppCompatEditText {
        public InputEditText(Context context) {
            super(context);
        }

        public void setInputEnabled(boolean enabled) {
            setEnabled(enabled);
            setFocusable(enabled);
            setFocusableInTouchMode(enabled);
        }
    }

    /** A span over the typed word whose opacity animations change through alphaFactor (0..1). */
    public static class FadingSpan extends CharacterStyle {
        public float alphaFactor = 1f;

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setAlpha((int) (paint.getAlpha() * alphaFactor));
        }
    }

    /** The view's parts under the names the span animations use: the word is the input text. */
    public final class Views {
        public TextView getWord() {
            return inputView;
        }
    }

    public final InputEditText inputView;
    /** The fading span over the word while one is shown, else null. */
    public FadingSpan fadingSpan;
    public final Views binding = new Views();
    private InputMode inputMode = new InputMode.FreeInputMode();
    private Function1<String, Unit> onChange;
    private Function1<String, Unit> onComplete;
    private boolean correct;

    public BlankInputView(Context context) {
        this(context, null);
    }

    public BlankInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new InputEditText(context);
        inputView.setSingleLine(true);
        inputView.setGravity(Gravity.CENTER);
        addView(inputView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = String.valueOf(editable);
                if (onChange != null) {
                    onChange.invoke(text);
                }
                if (inputMode instanceof InputMode.GuidedInputMode) {
                    String answer = ((InputMode.GuidedInputMode) inputMode).answer;
                    if (onComplete != null && text.length() == answer.length()) {
                        onComplete.invoke(text);
                    }
                }
            }
        });
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public void setInputMode(InputMode inputMode) {
        this.inputMode = inputMode;
        inputView.setText("");
        if (inputMode instanceof InputMode.GuidedInputMode) {
            String answer = ((InputMode.GuidedInputMode) inputMode).answer;
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(answer.length())});
            inputView.setMinWidth(textWidth(answer));
        } else {
            inputView.setFilters(new InputFilter[0]);
            String sizingText = ((InputMode.FreeInputMode) inputMode).sizingText;
            inputView.setMinWidth(sizingText == null ? 0 : textWidth(sizingText));
        }
    }

    private int textWidth(String text) {
        Paint paint = inputView.getPaint();
        return (int) Math.ceil(paint.measureText(text)) + inputView.getPaddingLeft() + inputView.getPaddingRight();
    }

    public Editable getText() {
        return inputView.getText();
    }

    public Function1<String, Unit> getOnChange() {
        return onChange;
    }

    public void setOnChange(Function1<String, Unit> onChange) {
        this.onChange = onChange;
    }

    public Function1<String, Unit> getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(Function1<String, Unit> onComplete) {
        this.onComplete = onComplete;
    }

    public boolean isCorrect() {
        return correct;
    }

    /** Marks the checked answer; the blank takes no more input. */
    public void setCorrect(boolean correct) {
        this.correct = correct;
        inputView.setInputEnabled(false);
        inputView.setActivated(correct);
    }
}
