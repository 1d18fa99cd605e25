/*
 * Builds a button from two cards: this outer card shows a darker press color, and an inflated
 * inner card holds the real background and the text label. A bottom margin on the inner card
 * leaves a strip of the outer color visible under it. Radius and background color setters are
 * redirected to the inner card, and the int color setter also recomputes the darker outer color
 * when that strip exists. Text setters write into the label, so the layout must be inflated before
 * any attribute is applied.
 */
package ir.caldenix.quiz.ui.view;

import fonts.FontLoader;

import androidx.core.graphics.ColorUtils;

import attrs.Styleables;

import androidx.core.widget.AutoSizeableTextView;
import textsize.TextSizing;

import views.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;

public class QuizButton extends MaterialCardView {
    public TextView label;
    public MaterialCardView cardView;
    public int bottomMargin = 0;

    public QuizButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public QuizButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        // The inner card and label have to be looked up first, because every later step writes
        // into them.
        LayoutInflater.from(context).inflate(R.layout.quiz_widget_button, this);
        cardView = findViewById(R.id.card);
        label = findViewById(R.id.label);

        TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.QuizButton);

        // A missing text attribute gives null, which setText treats as empty and hides the label.
        String text = arr.getString(3);
        setText(text);
        if (arr.hasValue(2)) {
            label.setTextColor(arr.getColor(2,
                    ViewUtils.resolveColor(context, android.R.attr.textColorPrimary)));
        }
        if (arr.hasValue(0)) {
            // The size is applied in pixels through setTextSize, not in the sp units a TextView
            // uses by default.
            setTextSize(arr.getDimensionPixelSize(0, 20));
        }
        int fontId = arr.getResourceId(9, 0);
        // A font resource id above 0 is loaded; otherwise the label keeps its current typeface,
        // and the style from index 1 is applied to either one.
        Typeface typeface = fontId > 0 ? FontLoader.getFont(getContext(),fontId) : label.getTypeface();

        int style = arr.getInt(1, 0);
        label.setTypeface(typeface,style);

        if (arr.hasValue(4)) {
            label.setMinEms(arr.getInt(4, 0));
        }

        if (arr.hasValue(8)) {
            int autoSize = arr.getInt(8,0);
            int sdk = Build.VERSION.SDK_INT;
            // The auto-size type is set first so that the step granularity read below reflects
            // that type's defaults.
            if (sdk >= Build.VERSION_CODES.O_MR1) {
                TextSizing.Api27.setAutoSizeTextTypeWithDefaults(label, autoSize);
            } else if (label instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) label).setAutoSizeTextTypeWithDefaults(autoSize);
            }
            // Min and max fall back to the label's current text size, so if neither is given they
            // are equal and uniform sizing is not chosen.
            int min = arr.getDimensionPixelSize(7, (int)label.getTextSize());
            int max = arr.getDimensionPixelSize(6, (int)label.getTextSize());
            int step;
            if (sdk >= Build.VERSION_CODES.O_MR1) {
                step = TextSizing.Api27.getAutoSizeStepGranularity(label);
            } else if (label instanceof AutoSizeableTextView) {
                step = ((AutoSizeableTextView) label).getAutoSizeStepGranularity();
            } else {
                step = -1;
            }
            // Uniform sizing needs a nonzero type, a real range and a positive step, for example
            // type 1, min 12 px, max 24 px and step 1; any other case turns auto-size off again.
            boolean uniform = autoSize != 0 && max > min && step > 0;
            if (uniform && sdk >= Build.VERSION_CODES.O_MR1) {
                TextSizing.Api27.setAutoSizeTextTypeUniformWithConfiguration(label, min, max, step, 0);
            } else if (uniform && label instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) label).setAutoSizeTextTypeUniformWithConfiguration(min, max, step, 0);
            } else if (sdk >= Build.VERSION_CODES.O_MR1) {
                TextSizing.Api27.setAutoSizeTextTypeWithDefaults(label, 0);
            } else if (label instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) label).setAutoSizeTextTypeWithDefaults(0);
            }
        }


        setCardElevation(0);
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
        // getRadius reads the outer card's radius, and the setRadius override copies it onto the
        // inner card.
        setRadius(getRadius());

        ColorStateList backgroundColor = getCardBackgroundColor();
        // With no press color given, the enabled-state background is blended 15% toward black, so
        // a channel value of 200 drops to about 170.
        int pressedColor = arr.getColor(5, ColorUtils.blendARGB(backgroundColor.getColorForState(new int[]{android.R.attr.state_enabled}, backgroundColor.getDefaultColor()), Color.BLACK, 0.15f));
        int bottomMargin = arr.getDimensionPixelSize(10, 0);
        // The inner card takes the original background and the outer card takes the press color,
        // which shows only through the bottom-margin strip.
        cardView.setCardBackgroundColor(backgroundColor);
        super.setCardBackgroundColor(pressedColor);
        LayoutParams lp = (LayoutParams) cardView.getLayoutParams();
        lp.setMargins(0, 0, 0, bottomMargin);
        cardView.setLayoutParams(lp);
        // The field is stored only after the colors are applied, so a setCardBackgroundColor(int)
        // call before this point still sees a margin of 0.
        this.bottomMargin = bottomMargin;

        arr.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button keeps its card colors and dims only the label, to 38% opacity.
        label.setAlpha(enabled ? 1.0f : 0.38f);
    }

    public TextView getTextView() {
        return label;
    }

    public CharSequence getText() {
        return label.getText();
    }

    public Typeface getTypeface() {
        return label.getTypeface();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setRadius(float radius) {
        // Only the inner card's radius changes; the outer card keeps its own.
        cardView.setRadius(radius);
    }

    public void setText(@StringRes int text) {
        setText(getContext().getString(text));
    }

    public void setText(CharSequence text) {
        // Null or empty text hides the label with GONE, so it takes no space in the card.
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        label.setText(text);
    }

    public void setTextColor(int textColor) {
        label.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTypeface(Typeface typeface) {
        label.setTypeface(typeface, Typeface.NORMAL);
    }
    public void setMinEms(int minEms) {
        label.setMinEms(minEms);
    }
    public void setMaxLine(int maxLine) {
        label.setMaxLines(maxLine);
    }

    @Override
    public void setCardBackgroundColor(ColorStateList color) {
        // Unlike the int version, this one updates only the inner card and leaves the outer press
        // color as it was.
        cardView.setCardBackgroundColor(color);
    }

    @Override
    public void setCardBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
        // The darker outer color is set only when a bottom margin exists, because without the
        // strip the outer card cannot be seen.
        if (bottomMargin > 0) {
            super.setCardBackgroundColor(ColorUtils.blendARGB(color, Color.BLACK, 0.15f));
        }
    }

    @Override
    public void setCardElevation(float elevation) {
        // Zero is accepted and ignored without reaching the base class; any other value throws.
        if (elevation != 0) {
            throw new IllegalStateException("elevation must be zero!");
        }
    }
}
