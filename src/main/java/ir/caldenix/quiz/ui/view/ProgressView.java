/*
 * Vertical layout that inflates a label and a linear progress indicator and sets them from the XML
 * labelText and value attributes. In dispatchDraw it paints the percentage in white over the bar,
 * after the children are drawn, positioned at the end of the filled part.
 */
package ir.caldenix.quiz.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.caldenix.R;

public class ProgressView extends LinearLayout {
    public TextView percentText;
    public LinearProgressIndicator progressIndicator;

    public ProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        inflate(context, R.layout.layout_progress, this);

        percentText = findViewById(R.id.text_percent);
        progressIndicator = findViewById(R.id.progress_indicator);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);

        String text = a.getString(R.styleable.ProgressView_labelText);
        percentText.setText(text);

        // Without a value attribute, the indicator's current progress is applied again.
        int value = a.getInt(R.styleable.ProgressView_value, progressIndicator.getProgress());
        setProgress(value);

        a.recycle();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The progress is treated as a 0–100 value, both in the label and as a fraction of 100
        // below.
        String percent = progressIndicator.getProgress() + "%";

        TextPaint paint = new TextPaint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.create(percentText.getTypeface(), Typeface.BOLD));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_xxxs));
        paint.setColor(Color.WHITE);
        paint.getTextBounds(percent, 0, percent.length(), bounds);

        float height = bounds.bottom - bounds.top;
        // Widened by 20% so the text keeps a margin from the fill edge.
        float width = (bounds.right - bounds.left) * 1.2f;

        // The baseline is the bar's vertical centre plus half the text height, which centres the
        // glyphs on the bar.
        float dY = progressIndicator.getTop() + progressIndicator.getHeight() / 2 + height / 2;
        // Integer math: a width of 500 at progress 37 gives 18500/100 = 185 px.
        float dX = getWidth() * progressIndicator.getProgress() / 100;

        // inside the filled part when the text fits, otherwise just after it
        if (dX > width) {
            // With a text width of 40, the text starts 36 px before the fill edge; in the else
            // branch it starts 20 px past it.
            canvas.drawText(percent, dX - (width * 0.9f), dY, paint);
        } else {
            canvas.drawText(percent, dX + (width * 0.5f), dY, paint);
        }
    }

    public final ProgressView setProgress(int progress) {
        // The change is animated.
        progressIndicator.setProgressCompat(progress, true);
        return this;
    }
}
