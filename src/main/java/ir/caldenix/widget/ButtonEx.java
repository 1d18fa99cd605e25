/*
 * A button that reads two extra XML attributes: a typeface asset name loaded through the shared
 * TypefaceCache, and a flag that rounds a gradient background into a pill shape.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core.font.TypefaceCache;

import ir.caldenix.R;

import n.a.a.b.b;

public class ButtonEx extends AppCompatButton {
    public boolean roundedCorners = false;

    public ButtonEx(Context context) {
        super(context);
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ButtonEx);
        String typefaceAsset = arr.getString(R.styleable.ButtonEx_typefaceAsset);
        // The lookup runs only when b.b returns false for the name. A load failure is printed, and
        // the default typeface stays.
        if (!b.b(typefaceAsset))
            try {
                Typeface typeface = TypefaceCache.getInstance().get(typefaceAsset);
                setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // The context-only constructor skips attributes, so there it stays false.
        roundedCorners = arr.getBoolean(R.styleable.ButtonEx_roundedCorners, false);
        arr.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (roundedCorners) {
            Drawable bg = getBackground();
            if (bg != null && bg instanceof GradientDrawable) {
                ((GradientDrawable) bg.mutate()).setCornerRadius(getHeight() / 2);
            }
        }
        super.onDraw(canvas);
    }
}
